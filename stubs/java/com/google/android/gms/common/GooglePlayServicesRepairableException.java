/* Stand-in for Google Play services' GooglePlayServicesRepairableException (not this project's code). */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
