package commandblocks.modcommandblock.ads;

import commandblocks.modcommandblock.model.Interstitial;

/**
 * Events of the interstitial adapters, on the UI thread.
 */
public interface InterstitialListener {
    void onInterstitialLoaded(Interstitial interstitial);

    void onInterstitialFailed(Interstitial interstitial);

    void onInterstitialShowed(Interstitial interstitial);

    void onInterstitialClosed(Interstitial interstitial);

    void onInterstitialClicked(Interstitial interstitial);

    /** The network gave no answer to a load in time. */
    void onInterstitialTimeout(Interstitial interstitial);

    void onInterstitialsDone();
}
