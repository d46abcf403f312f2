/* Stand-in for Google Play services' sign-in screen (not this project's code): a bare activity; whoever plays the user
   answers it with an account in the result Intent (see GoogleSignInApi). */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;

/**
 * Empty, so it shows nothing and sets no result.
 */
public class SignInHubActivity extends Activity {
}
