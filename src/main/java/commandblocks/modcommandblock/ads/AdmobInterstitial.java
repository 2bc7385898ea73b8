/*
 * Wraps an AdMob InterstitialAd: request builds the ad and its listener and starts the load, and
 * show displays it.
 */
package commandblocks.modcommandblock.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import commandblocks.modcommandblock.model.Interstitial;

/**
 * Interstitial de AdMob
 */
public class AdmobInterstitial extends InterstitialAdapter {

    private InterstitialAd ad;

    @Override
    protected void request(Activity activity, final Interstitial interstitial) {
        // A new ad is made on each request; show uses whichever ad the last request built, so
        // request must have run first.
        ad = new InterstitialAd(activity);
        ad.setAdUnitId(interstitial.getAdUnitId());
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Load answers go through loaded and failed so the pending timeout is cancelled;
                // open, close and click go straight to the listener.
                loaded(interstitial);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                failed(interstitial);
            }

            @Override
            public void onAdOpened() {
                listener.onInterstitialShowed(interstitial);
            }

            @Override
            public void onAdClosed() {
                listener.onInterstitialClosed(interstitial);
            }

            @Override
            public void onAdClicked() {
                listener.onInterstitialClicked(interstitial);
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void show(Interstitial interstitial) {
        ad.show();
    }
}
