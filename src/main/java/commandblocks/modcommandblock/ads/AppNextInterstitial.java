/*
 * Wraps an AppNext interstitial, whose events arrive through five separate callback objects that
 * request registers before starting the load; show then displays the ad that request built.
 */
package commandblocks.modcommandblock.ads;

import android.app.Activity;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

import commandblocks.modcommandblock.model.Interstitial;

/**
 * Interstitial de AppNext
 */
public class AppNextInterstitial extends InterstitialAdapter {

    private com.appnext.ads.interstitial.Interstitial ad;

    @Override
    protected void request(Activity activity, final Interstitial interstitial) {
        // The placement id is the interstitial's ad unit id.
        ad = new com.appnext.ads.interstitial.Interstitial(activity, interstitial.getAdUnitId());
        ad.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String bannerId) {
                // Loaded and error answers pass through the base class so the timeout posted by
                // load is cancelled; the bannerId argument is not used.
                loaded(interstitial);
            }
        });
        ad.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                failed(interstitial);
            }
        });
        ad.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                // Opened, closed and clicked events skip the base class and go straight to the
                // listener, leaving the timeout alone.
                listener.onInterstitialShowed(interstitial);
            }
        });
        ad.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                listener.onInterstitialClosed(interstitial);
            }
        });
        ad.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                listener.onInterstitialClicked(interstitial);
            }
        });
        ad.loadAd();
    }

    @Override
    public void show(Interstitial interstitial) {
        ad.showAd();
    }
}
