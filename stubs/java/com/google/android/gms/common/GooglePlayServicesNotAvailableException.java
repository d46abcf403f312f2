/* Stand-in for Google Play services' GooglePlayServicesNotAvailableException (not this project's code). */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
