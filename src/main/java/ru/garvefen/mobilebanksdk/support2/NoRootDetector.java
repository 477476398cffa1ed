/*
 * A Condition that is never satisfied: isSatisfied returns false on every call.
 */
package ru.garvefen.mobilebanksdk.support2;

import ru.garvefen.mobilebanksdk.support.Condition;

public class NoRootDetector implements Condition {
    @Override
    public boolean isSatisfied() {
        return false;
    }
}
