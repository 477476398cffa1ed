// Stand-in for Google Play services' ConnectionResult (play-services-basement; not served in a
// form that mixes with support-library 28). Only the code the app compares against.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
