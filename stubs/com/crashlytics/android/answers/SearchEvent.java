// Stand-in for Crashlytics Answers' SearchEvent (Fabric; not on Maven Central).
package com.crashlytics.android.answers;

public class SearchEvent {
    /**
     * Drops the query, unlike Answers.
     */
    public SearchEvent putQuery(String query) {
        return this;
    }
}
