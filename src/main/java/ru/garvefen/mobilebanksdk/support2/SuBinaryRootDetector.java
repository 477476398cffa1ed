/*
 * Treats the device as rooted when a process named su can be started. The answer is computed once
 * and cached in a static field shared by all instances.
 */
package ru.garvefen.mobilebanksdk.support2;

import ru.garvefen.mobilebanksdk.support.Condition;

public class SuBinaryRootDetector implements Condition {

    private static Boolean cachedSuResult;

    @Override
    public boolean isSatisfied() {
        // A null cache means not yet checked; after the first check every call returns the stored
        // value.
        if (cachedSuResult == null) {
            cachedSuResult = execCommand("su");
        }
        return cachedSuResult;
    }

    /**
     * Returns true when exec starts the process, which is destroyed straight away. Any exception
     * from exec, such as an IOException when su is not found, returns false.
     */
    private boolean execCommand(final String cmd) {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(cmd);
        } catch (Exception e) {
            return false;
        } finally {
            if (p != null){
                try {
                    p.destroy();
                } catch (Exception e) {}
            }
        }
        return true;
    }
}
