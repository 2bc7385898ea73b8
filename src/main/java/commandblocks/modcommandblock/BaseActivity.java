/*
 * Turns the saved control panel config into one screen's ads. setupActivity parses the saved JSON,
 * keeps its banner in bannerConfig and builds the interstitial list from one order.
 * loadInterstitial then gives each entry a network adapter that reports back through the listener
 * callbacks here. Those callbacks only write states onto the shared Interstitial objects, which
 * isInterstitialLoaded and showInterstitial read by scanning the list in priority order.
 * adContainer must be set before showBanner runs.
 */
package commandblocks.modcommandblock;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.startapp.android.publish.ads.banner.Banner;

import commandblocks.modcommandblock.ads.AdNetwork;
import commandblocks.modcommandblock.ads.AdmobInterstitial;
import commandblocks.modcommandblock.ads.AppNextInterstitial;
import commandblocks.modcommandblock.ads.FacebookInterstitial;
import commandblocks.modcommandblock.ads.InterstitialAdapter;
import commandblocks.modcommandblock.ads.InterstitialListener;
import commandblocks.modcommandblock.ads.StartAppInterstitial;
import commandblocks.modcommandblock.model.BlogEntity;
import commandblocks.modcommandblock.model.Interstitial;
import commandblocks.modcommandblock.model.InterstitialState;
import commandblocks.modcommandblock.util.PreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base de las pantallas tras el splash: lee la configuración que guardó SplashActivity, carga los
 * interstitials de la pantalla y muestra el banner.
 */
public class BaseActivity extends Activity implements InterstitialListener {

    /** Set by each screen to its R.id.ad view, where showBanner puts the banner. */
    protected FrameLayout adContainer;
    /** The saved config's banner, or null when there is no saved config. */
    protected Interstitial bannerConfig;

    /** The screen's order, in priority order. */
    private List<Interstitial> interstitials = new ArrayList<Interstitial>();
    /**
     * Keyed by the Interstitial objects, which override neither equals nor hashCode, so lookup is
     * by identity; entries of unknown networks get no adapter.
     */
    private Map<Interstitial, InterstitialAdapter> adapters = new HashMap<Interstitial, InterstitialAdapter>();

    /**
     * Called in place of super.onCreate.
     *
     * @param layout the screen's layout, which the screen sets itself after this call
     * @param order index of the interstitial order of this screen; out of range means 0
     */
    protected void setupActivity(Bundle savedInstanceState, int layout, int order) {
        super.onCreate(savedInstanceState);
        try {
            // With nothing saved, read returns null and Gson gives a null entity, so the next line
            // throws and the catch leaves bannerConfig null and the list empty.
            BlogEntity blogEntity = new Gson().fromJson(PreferencesHelper.read(this, "app_preferences"), BlogEntity.class);
            bannerConfig = blogEntity.getBanner();

            Map<Integer, Interstitial> interstitialsById = new HashMap<Integer, Interstitial>();
            // A repeated id keeps the last interstitial listed with it.
            for (Interstitial i : blogEntity.getInterstitials()) {
                interstitialsById.put(i.getId(), i);
            }
            // Only the upper bound is clamped: with three orders, order 3 becomes 0. A negative
            // order, or a config with no orders, makes the indexing below throw, so the screen
            // gets no interstitials but keeps the banner read above.
            order = (order >= blogEntity.getInterstitialOrders().length) ? 0 : order;
            for (int interstitialId : blogEntity.getInterstitialOrders()[order]) {
                // Unknown ids are skipped: order [2, 9] with only id 2 defined gives a one-entry
                // list.
                if (interstitialsById.containsKey(interstitialId)) {
                    interstitials.add(interstitialsById.get(interstitialId));
                }
            }
            for (Interstitial interstitial : interstitials) {
                loadInterstitial(interstitial);
            }
        } catch (Exception e) {
            Log.e("BASE_ACTIVITY", "No interstitials for this screen: " + e);
        }
    }

    /**
     * Muestra el banner de la red indicada en adContainer
     *
     * @throws IllegalArgumentException for an unknown network
     */
    protected void showBanner(String network, String adUnitId) {
        View banner;
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
        // null; DUMMY reaches the default case and throws as well.
        switch (AdNetwork.valueOf(network)) {
            case ADMOB:
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(adUnitId);
                adView.loadAd(new AdRequest.Builder().build());
                banner = adView;
                break;
            case STARTAPP:
                // The StartApp banner uses no ad unit id.
                banner = new Banner(this);
                break;
            case FACEBOOK:
                com.facebook.ads.AdView facebookView = new com.facebook.ads.AdView(this, adUnitId,
                        com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                facebookView.loadAd();
                banner = facebookView;
                break;
            case APPNEXT:
                BannerView bannerView = new BannerView(this);
                bannerView.setPlacementId(adUnitId);
                bannerView.loadAd(new BannerAdRequest());
                banner = bannerView;
                break;
            default:
                throw new IllegalArgumentException("No banner for network " + network);
        }
        adContainer.addView(banner);
    }

    protected void loadInterstitial(Interstitial interstitial) {
        InterstitialAdapter adapter;
        try {
            // No adapter is made for an unknown or DUMMY network, so that entry stays in the list
            // but no callback ever changes its state.
            switch (AdNetwork.valueOf(interstitial.getNetwork())) {
                case ADMOB:
                    adapter = new AdmobInterstitial();
                    break;
                case STARTAPP:
                    adapter = new StartAppInterstitial();
                    break;
                case FACEBOOK:
                    adapter = new FacebookInterstitial();
                    break;
                case APPNEXT:
                    adapter = new AppNextInterstitial();
                    break;
                default:
                    return;
            }
        } catch (IllegalArgumentException e) {
            // An unknown network name loads nothing, as DUMMY.
            return;
        }
        // Stored and given its listener before load, because the timeout that load posts, and any
        // answer of the network, report to this listener.
        adapters.put(interstitial, adapter);
        adapter.listener = this;
        adapter.load(this, interstitial);
    }

    protected boolean isInterstitialLoaded() {
        return firstLoaded() != null;
    }

    /**
     * Shows the first loaded interstitial of the list
     */
    protected void showInterstitial() {
        // Shows the highest-priority entry that is LOADED right now; with none it does nothing.
        Interstitial interstitial = firstLoaded();
        if (interstitial != null) {
            adapters.get(interstitial).show(interstitial);
        }
    }

    /**
     * With order [1, 2, 3] where 1 is FAILED and 2 and 3 are LOADED, this returns 2; INIT, FAILED,
     * SHOWED, OPENED and CLOSED entries are passed over.
     */
    private Interstitial firstLoaded() {
        for (Interstitial interstitial : interstitials) {
            if (interstitial.getState() == InterstitialState.LOADED) {
                return interstitial;
            }
        }
        return null;
    }

    private void setState(Interstitial interstitial, InterstitialState state) {
        // The adapters report the same objects the list holds, so this write is what firstLoaded
        // sees.
        interstitial.setState(state);
        Log.d("BASE_ACTIVITY", "INTERSTITIAL " + interstitial.getNetwork() + " - " + state.getName());
    }

    @Override public void onInterstitialLoaded(Interstitial interstitial) {
        setState(interstitial, InterstitialState.LOADED);
    }

    @Override public void onInterstitialFailed(Interstitial interstitial) {
        setState(interstitial, InterstitialState.FAILED);
    }

    @Override public void onInterstitialShowed(Interstitial interstitial) {
        setState(interstitial, InterstitialState.SHOWED);
    }

    @Override public void onInterstitialClosed(Interstitial interstitial) {
        setState(interstitial, InterstitialState.CLOSED);
    }

    @Override public void onInterstitialClicked(Interstitial interstitial) {
        setState(interstitial, InterstitialState.OPENED);
    }

    @Override public void onInterstitialTimeout(Interstitial interstitial) {
        // A timed-out load goes back to INIT and is skipped by firstLoaded; an answer arriving
        // later still passes through loaded or failed and updates the state.
        setState(interstitial, InterstitialState.INIT);
    }

    /**
     * Required by the interface; none of the adapters shown here calls it.
     */
    @Override public void onInterstitialsDone() { }
}
