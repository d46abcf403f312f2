/* Stand-in for the ghmini plug-in's localized price list (not this project's code): posts what 21 with
 * the plug-in's products as JSON array text [{productId, price, point}]. */
package com.gh.platform.util;

import android.content.Context;
import android.os.Handler;

public class PriceInternationalizationHelper {

    public PriceInternationalizationHelper(Context context, Handler handler) {
        handler.obtainMessage(21, GhRes.products(context).toJSONString()).sendToTarget();
    }
}
