// Stand-in for Google Play services' GooglePlayServicesRepairableException (play-services-basement).
package com.google.android.gms.common;

/**
 * No status code or repair intent, unlike Play services.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
