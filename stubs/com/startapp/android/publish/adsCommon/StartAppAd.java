/*
 * Stand-in for the StartApp SDK's interstitial (stubs/, see README); no network. A load answers on
 * the main looper: received for a non-empty ad tag, else failed. showAd displays the ad, then
 * hides it; no ad is ever left on screen, so the back button is never taken.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.adsCommon.model.AdPreferences;

public class StartAppAd extends Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public StartAppAd(Context context) {
    }

    /** This stand-in has no splash screen of its own to disable. */
    public static void disableSplash() {
    }

    /** @return true when the press closed an ad */
    public static boolean onBackPressed(Context context) {
        return false;
    }

    public void loadAd(final AdPreferences preferences, final AdEventListener listener) {
        handler.post(() -> {
            String tag = preferences.getAdTag();
            loaded = tag != null && !tag.isEmpty();
            if (loaded) {
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    public boolean showAd(final AdDisplayListener listener) {
        final boolean shown = loaded;
        loaded = false;
        handler.post(() -> {
            if (shown) {
                listener.adDisplayed(this);
                listener.adHidden(this);
            } else {
                listener.adNotDisplayed(this);
            }
        });
        return shown;
    }
}
