/*
 * Wraps a Facebook Audience Network InterstitialAd; request builds it for the ad unit id and
 * starts the load, and show displays it.
 */
package commandblocks.modcommandblock.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import commandblocks.modcommandblock.model.Interstitial;

/**
 * Interstitial de Facebook Audience Network
 */
public class FacebookInterstitial extends InterstitialAdapter {

    private InterstitialAd ad;

    @Override
    protected void request(Activity activity, final Interstitial interstitial) {
        ad = new InterstitialAd(activity, interstitial.getAdUnitId());
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The callbacks' Ad parameter hides the field; only the captured interstitial is
                // reported.
                loaded(interstitial);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // The AdError is ignored: any error is reported as failed, which also cancels the
                // load timeout.
                failed(interstitial);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Displayed and dismissed map to showed and closed, sent directly to the listener.
                listener.onInterstitialShowed(interstitial);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                listener.onInterstitialClosed(interstitial);
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onInterstitialClicked(interstitial);
            }
        });
        ad.loadAd();
    }

    @Override
    public void show(Interstitial interstitial) {
        ad.show();
    }
}
