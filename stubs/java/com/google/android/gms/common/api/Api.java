/* Stand-in for Google Play services' Api (not this project's code): a key for an API a GoogleApiClient is built with;
   O is the type of its options. */
package com.google.android.gms.common.api;

public final class Api<O> {
}
