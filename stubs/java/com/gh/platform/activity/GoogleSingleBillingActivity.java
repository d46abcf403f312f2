/* Stand-in for the ghmini plug-in's Google Play billing page (not this project's code): there is no
 * Play billing here, so the purchase of the String extra proItemid ends at once as GhPayActivity's
 * "Pay" does: answer 3, unpaid unless GhPayActivity.setPaidForTest(true). */
package com.gh.platform.activity;

import android.os.Bundle;

public class GoogleSingleBillingActivity extends GhPayActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pay();
    }
}
