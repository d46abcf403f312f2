/* Stand-in for the Facebook SDK's login screen (not this project's code): a bare activity; whoever plays the user
   answers it with the extras "userId" and "token" (RESULT_OK), or cancels it (see LoginManager). */
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {
}
