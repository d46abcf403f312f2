/* Stand-in for the ghmini plug-in's unfinished-purchase check (not this project's code): billing here
 * never completes a purchase, so none is left to deliver; it prints the check for the signed-in user. */
package com.gh.platform.util;

import android.content.Context;

import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;

public class CheckPurchaseHelper {

    public CheckPurchaseHelper(Context context) {
        GHInfoUser user = GHLib.getInstance().getUserInfo(context);
        System.out.println("CheckPurchaseHelper: no unfinished purchases for user " + (user == null ? "-" : user.getUserid()));
    }
}
