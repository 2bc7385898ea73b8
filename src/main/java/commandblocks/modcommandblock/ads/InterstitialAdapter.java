package commandblocks.modcommandblock.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import commandblocks.modcommandblock.model.Interstitial;

/**
 * Drives one interstitial of one network's SDK and reports its events to the listener. A load that
 * the network does not answer in time is reported as onInterstitialTimeout.
 */
public abstract class InterstitialAdapter {

    /** Milliseconds a network has to answer a load. */
    public static final long LOAD_TIMEOUT = 10000;

    public InterstitialListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timeout;

    public void load(Activity activity, final Interstitial interstitial) {
        timeout = new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialTimeout(interstitial);
            }
        };
        handler.postDelayed(timeout, LOAD_TIMEOUT);
        request(activity, interstitial);
    }

    public abstract void show(Interstitial interstitial);

    /**
     * Asks the network for the interstitial's ad unit. The answer goes to loaded or failed.
     */
    protected abstract void request(Activity activity, Interstitial interstitial);

    protected void loaded(Interstitial interstitial) {
        handler.removeCallbacks(timeout);
        listener.onInterstitialLoaded(interstitial);
    }

    protected void failed(Interstitial interstitial) {
        handler.removeCallbacks(timeout);
        listener.onInterstitialFailed(interstitial);
    }
}
