// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (play-services-basement).
package com.google.android.gms.common;

/**
 * No error code, unlike Play services, which carries one.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
