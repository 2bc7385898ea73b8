/* Stand-in for the StartApp SDK's entry point (stubs/, see README): nothing to set up here. */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {
    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
