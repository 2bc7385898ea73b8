/*
 * Wraps a StartAppAd. Unlike the other adapters, only the load answers are wired in request; the
 * display events get their listener in show, each time the ad is shown.
 */
package commandblocks.modcommandblock.ads;

import android.app.Activity;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.adsCommon.model.AdPreferences;

import commandblocks.modcommandblock.model.Interstitial;

/**
 * Interstitial de StartApp
 */
public class StartAppInterstitial extends InterstitialAdapter {

    private StartAppAd ad;

    @Override
    protected void request(Activity activity, final Interstitial interstitial) {
        ad = new StartAppAd(activity);
        // The interstitial's ad unit id is sent as the ad tag, and the load listener goes with the
        // loadAd call itself.
        ad.loadAd(new AdPreferences().setAdTag(interstitial.getAdUnitId()), new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                loaded(interstitial);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                failed(interstitial);
            }
        });
    }

    @Override
    public void show(final Interstitial interstitial) {
        ad.showAd(new AdDisplayListener() {
            @Override
            public void adDisplayed(Ad ad) {
                // Display events reach the listener directly, without touching the load timeout.
                listener.onInterstitialShowed(interstitial);
            }

            @Override
            public void adHidden(Ad ad) {
                listener.onInterstitialClosed(interstitial);
            }

            @Override
            public void adClicked(Ad ad) {
                listener.onInterstitialClicked(interstitial);
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                // A refused display goes straight to the listener as failed, so BaseActivity marks
                // the entry FAILED and firstLoaded skips it afterwards.
                listener.onInterstitialFailed(interstitial);
            }
        });
    }
}
