/* Stand-in for Firebase's InstanceIdResult (not this project's code). */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
