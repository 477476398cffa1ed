/*
 * Decides whether access attributes are granted by matching the requested names against the
 * capabilities manager's list and then the session's list. One match in either list is enough, and
 * hasNoAttribute is simply its negation.
 */
package ru.garvefen.mobilebanksdk.display;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.AccessProfile;
import ru.garvefen.mobilebanksdk.support.SessionManager;
import ru.garvefen.mobilebanksdk.capabilities.CapabilitiesManager;

public class AccessChecker {

    /**
     * Returns false for null names or for a null or empty list, so a call with no names is never
     * granted; otherwise it returns true at the first name found.
     */
    private static boolean containsAny(List<String > list, String... string){
        if (string == null || list == null || list.isEmpty()) return false;
        for ( String str : string) {
            if (list.contains(str)) return true;
        }
        return false;
    }

    public static boolean hasAnyAttribute(String... string) {
        return containsAny(CapabilitiesManager.getInstance().getAccessAttributes(), string)
                || containsAny(SessionManager.getInstance().getAccessAttributes(), string);
    }

    public static boolean hasAnyAccessAttribute(AccessProfile accessProfile, String... string) {
        return containsAny(accessProfile.getAccessAttributes(), string);
    }

    public static boolean hasNoAttribute(String... strings) {
        return !hasAnyAttribute(strings);
    }
}
