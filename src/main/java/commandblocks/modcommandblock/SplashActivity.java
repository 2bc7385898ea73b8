/*
 * Launch screen that downloads an ad configuration, then either shows a cross-promotion panel or
 * loads the interstitials of the first ad order before moving on to MainActivity. onCreate starts
 * ConfigTask, which fetches a page, parses the JSON found between #JSON# markers into the static
 * blogEntity, and in applyConfig either builds the cross-promotion views or calls onConfigReady.
 * onConfigReady builds the interstitial list from the first order and starts a network adapter for
 * each, with this activity as its listener; the callbacks then record each item's state. The first
 * successful load starts a two-second DelayTask that shows the highest-priority loaded
 * interstitial. Failures and timeouts are counted, so MainActivity opens once none can load.
 */
package commandblocks.modcommandblock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.squareup.picasso.Picasso;

import commandblocks.modcommandblock.ads.AdmobInterstitial;
import commandblocks.modcommandblock.ads.AdNetwork;
import commandblocks.modcommandblock.ads.AppNextInterstitial;
import commandblocks.modcommandblock.ads.FacebookInterstitial;
import commandblocks.modcommandblock.ads.InterstitialAdapter;
import commandblocks.modcommandblock.ads.InterstitialListener;
import commandblocks.modcommandblock.ads.StartAppInterstitial;
import commandblocks.modcommandblock.model.BlogDownloadCallback;
import commandblocks.modcommandblock.model.BlogEntity;
import commandblocks.modcommandblock.model.Interstitial;
import commandblocks.modcommandblock.model.InterstitialState;
import commandblocks.modcommandblock.util.PreferencesHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Actividad de carga de la aplicación
 */
public class SplashActivity extends Activity implements InterstitialListener, BlogDownloadCallback {

    /**
     * Both collections are rebuilt on every loadInterstitialOrder call. An id in the order with no
     * matching interstitial is skipped.
     */
    private Map<Integer, Interstitial> interstitialsById;
    /**
     * Interstitials of the current order, kept in the order's sequence. Position is priority,
     * because showNextInterstitial shows the first LOADED entry.
     */
    private List<Interstitial> interstitials;

    /**
     * Order index used for the initial load, and as the fallback when a requested index is past
     * the end of the configured orders.
     */
    private static final Integer firstOrder = 0;
    /**
     * Milliseconds that DelayTask waits after the first interstitial loads before one is shown.
     */
    private static final Integer splashDelay = 2000;

    private RelativeLayout loadingLayout;

    // Adaptadores
    private InterstitialAdapter admobAdapter;
    /**
     * One adapter field per network. loadInterstitial replaces the field on each load, so with two
     * interstitials of one network in an order, show goes through the adapter created last.
     */
    private InterstitialAdapter facebookAdapter;
    private InterstitialAdapter startAppAdapter;
    private InterstitialAdapter appNextAdapter;
    /**
     * Static, so it outlives this activity instance. fetchConfig writes it on the background
     * thread; loadInterstitialOrder and onInterstitialClosed read it on the main thread.
     */
    static BlogEntity blogEntity;

    public BlogDownloadCallback callback = null;
    public InterstitialListener listener = null;
    /**
     * Cleared either by the first successful load or by the fallback to MainActivity, whichever
     * comes first, so only one of those paths navigates and DelayTask starts at most once.
     */
    private boolean waitingForFirstLoad = true;
    /** Interstitials of the order that failed or timed out. */
    private int interstitialsNotLoaded = 0;

    /**
     * Load interstitials for order
     *
     * @param order index of the interstitial order to use
     */
    private void loadInterstitialOrder(int order) {
        // New collections on each call, so the previous order's interstitials and their states are
        // dropped.
        interstitialsById = new HashMap<Integer, Interstitial>();
        interstitials = new ArrayList<Interstitial>();

        try {
            // Index the interstitials by ID
            for (Interstitial i : blogEntity.getInterstitials()) {
                interstitialsById.put(i.getId(), i);
            }

            // Create interstitial config
            order = (order >= blogEntity.getInterstitialOrders().length) ? firstOrder : order;

            // Example: with three orders, a request for order 5 falls back to order 0. With no
            // orders at all, the fallback index 0 is still out of range, and this access throws
            // into the IndexOutOfBoundsException handler.
            int[] orders = blogEntity.getInterstitialOrders()[order];
            // A duplicate id in the order adds the same Interstitial object twice, so both entries
            // share one state.
            for (Integer interstitialId : orders) {
                if (interstitialsById.containsKey(interstitialId)) {
                    interstitials.add(interstitialsById.get(interstitialId));
                }
            }
        }
        catch (IndexOutOfBoundsException e) {
            Log.e("SPLASH_ACTIVITY", "Add at least one interstitialOrder");
            // This navigates from inside the loader, and onConfigReady then goes on with whatever
            // was collected; the isFinishing check in startMainActivityIfNoneCanLoad keeps a
            // second MainActivity from opening.
            startMainActivity();
        } catch ( Exception e) {
            // Any other failure, such as a config that could not be read, skips the ads.
            e.printStackTrace();
            startMainActivity();
        }
    }

    private void startMainActivity() {
        // finish removes the splash, so pressing back from MainActivity does not return here.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    private void replaceInterstitial(Interstitial interstitial) {
        // Finds the entry by equals and stores the given object there; each callback calls this
        // right after setting a new state.
        int pos = interstitials.indexOf(interstitial);
        interstitials.set(pos, interstitial);
    }

    /**
     * Called by applyConfig only when there is no cross-promotion package; it starts loading every
     * interstitial of the first order.
     */
    @Override public void onConfigReady() {
        // Load interstitial orders
        loadInterstitialOrder(firstOrder);

        // Load all the interstitials
        for (Interstitial interstitial : interstitials) {
            loadInterstitial(interstitial);
        }
        // Needed for an empty list, where no callback will ever arrive: 0 not loaded against 0
        // entries opens MainActivity here.
        startMainActivityIfNoneCanLoad();
    }

    /**
     * Opens MainActivity once every interstitial of the order failed or timed out before any loaded.
     */
    private void startMainActivityIfNoneCanLoad() {
        // Example: in an order of three where two fail and one times out, the count reaches 3 >= 3
        // and MainActivity opens. If any interstitial loaded first, waitingForFirstLoad is already
        // false and DelayTask handles navigation instead.
        if (waitingForFirstLoad && !isFinishing() && interstitialsNotLoaded >= interstitials.size()) {
            waitingForFirstLoad = false;
            startMainActivity();
        }
    }

    @Override public void onInterstitialShowed(Interstitial interstitial) {
        interstitial.setState(InterstitialState.SHOWED);
        replaceInterstitial(interstitial);

        Log.d("SPLASH_ACTIVITY",
                "On Interstitial Showed - INTERSTITIAL SHOWED " + interstitial.getNetwork() + " - " + interstitial.getState().getName());
    }

    /**
     * Shows the first interstitial loaded on the interstitials list
     */
    protected void showNextInterstitial() {
        Log.d("SPLASH_ACTIVITY", "Showing Interstitial! :)");

        // Scans in list order, so the first LOADED entry in the order wins even if a later entry
        // finished loading sooner; only one is shown per call.
        for (Interstitial interstitial : interstitials) {
            if (interstitial.getState().equals(InterstitialState.LOADED)) {
                switch (AdNetwork.valueOf(interstitial.getNetwork())) {
                    case ADMOB:
                        admobAdapter.show(interstitial);
                        break;
                    case STARTAPP:
                        startAppAdapter.show(interstitial);
                        break;
                    case FACEBOOK:
                        facebookAdapter.show(interstitial);
                        break;
                    case APPNEXT:
                        appNextAdapter.show(interstitial);
                        break;
                    default:
                        break;
                }
                return;
            }
        }

        // No interstitials were loaded
        Log.d("SPLASH_ACTIVITY", "There are not insterstitial loaded to show. Starting MainActivity... ");
        // Reached when nothing in the list is LOADED at the end of the delay.
        startMainActivity();
    }

    @Override public void onInterstitialLoaded(Interstitial interstitial) {
        interstitial.setState(InterstitialState.LOADED);
        replaceInterstitial(interstitial);

        Log.d("SPLASH_ACTIVITY",
                "On Interstitial Loaded - INTERSTITIAL LOADED " + interstitial.getNetwork() + " - " + interstitial.getState().getName());

        // Only the first load schedules the delayed show; later loads just update state. A
        // higher-priority ad that loads within the delay can therefore still be chosen.
        if (waitingForFirstLoad) {
            waitingForFirstLoad = false;
            new DelayTask().execute(splashDelay);
        }
    }

    @Override public void onInterstitialFailed(Interstitial interstitial) {
        interstitial.setState(InterstitialState.FAILED);
        replaceInterstitial(interstitial);

        Log.d("SPLASH_ACTIVITY",
                "On Interstitial Failed - INTERSTITIAL FAILED " + interstitial.getNetwork() + " - " + interstitial.getState().getName());
        interstitialsNotLoaded++;
        startMainActivityIfNoneCanLoad();
    }

    @Override public void onInterstitialClosed(Interstitial interstitial) {
        interstitial.setState(InterstitialState.CLOSED);
        replaceInterstitial(interstitial);

        Log.d("SPLASH_ACTIVITY",
                "On Interstitial Closed - INTERSTITIAL CLOSED " + interstitial.getNetwork() + " - " + interstitial.getState().getName());
        // Reads the static config: an empty cross-promotion package moves on to MainActivity, and
        // otherwise this callback leaves the screen as it is.
        if (this.blogEntity.getCrossPromotionPackage().length() == 0) {
            startMainActivity();
        }
    }

    @Override public void onInterstitialTimeout(Interstitial interstitial) {
        // A timeout resets the entry to INIT rather than FAILED, so it is not shown unless a later
        // load callback marks it LOADED.
        interstitial.setState(InterstitialState.INIT);
        replaceInterstitial(interstitial);

        Log.d("SPLASH_ACTIVITY",
                "On Interstitial OutTime - INTERSTITIAL NOT LOADED IN TIME " + interstitial.getNetwork() + " - " + interstitial.getState().getName());
        interstitialsNotLoaded++;
        startMainActivityIfNoneCanLoad();
    }

    @Override public void onInterstitialsDone() { }

    @Override public void onInterstitialClicked(Interstitial interstitial) {
        // OPENED is not LOADED, so a clicked ad is never picked again by showNextInterstitial.
        interstitial.setState(InterstitialState.OPENED);
        replaceInterstitial(interstitial);

        Log.d("SPLASH_ACTIVITY",
                "On Interstitial Clicked - INTERSTITIAL CLICKED " + interstitial.getNetwork() + " - " + interstitial.getState().getName());
    }


    /**
     * Creates a new adapter for the interstitial's network, registers this activity as its
     * listener, and starts the load; results arrive through the callbacks above.
     */
    protected void loadInterstitial(Interstitial interstitial) {
        AdNetwork adNetwork;
        try {
            adNetwork = AdNetwork.valueOf(interstitial.getNetwork());
        } catch (IllegalArgumentException e) {
            // An unknown network name maps to DUMMY. It hits the default branch and counts as
            // failed.
            adNetwork = AdNetwork.DUMMY;
        }

        Log.d("SPLASH_ACTIVITY", "Loading " + interstitial.getNetwork() + " - " + interstitial.getState().getName());

        switch (adNetwork) {
            case ADMOB:
                admobAdapter = new AdmobInterstitial();
                admobAdapter.listener = this;
                admobAdapter.load(this, interstitial);
                break;
            case STARTAPP:
                startAppAdapter = new StartAppInterstitial();
                startAppAdapter.listener = this;
                startAppAdapter.load(this, interstitial);
                break;
            case FACEBOOK:
                facebookAdapter = new FacebookInterstitial();
                facebookAdapter.listener = this;
                facebookAdapter.load(this, interstitial);
                break;
            case APPNEXT:
                appNextAdapter = new AppNextInterstitial();
                appNextAdapter.listener = this;
                appNextAdapter.load(this, interstitial);
                break;
            default:
                // Reports failure synchronously, so the not-loaded count and the all-failed check
                // are updated before this method returns.
                onInterstitialFailed(interstitial);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Activity setup
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The window feature and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must come before any content is added.
        super.onCreate(savedInstanceState);

        // StartApp
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();

        // Layout
        setContentView(R.layout.activity_splash);
        listener = this;
        callback = this;

        loadingLayout = (RelativeLayout) findViewById(R.id.relativeLayoutLoading);

        // Start loading the configuration
        try {
            // ConfigTask's own callback field receives this activity, and applyConfig calls
            // onConfigReady through it.
            ConfigTask configurationTask = new ConfigTask();
            configurationTask.callback = this;
            configurationTask.execute(new String[] { getString(R.string.pageControlPanel) });
        } catch (Exception e) {
            e.printStackTrace();
            // If the task cannot be started, the splash goes straight to MainActivity with no ads.
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    /**
     * Tarea de delay en Background
     */
    class DelayTask extends AsyncTask<Integer, String, String> {

        /**
         * Espera el tiempo indicado y muestra el primer interstitial cargado
         * @param delayTimes espera en milisegundos
         * @return siempre null
         */
        @Override
        protected String doInBackground(Integer... delayTimes) {
            return waitThenShow(delayTimes);
        }

        /**
         * Runs on the AsyncTask background thread but does not sleep there. It starts a separate
         * thread that sleeps for the delay and then posts showNextInterstitial to the UI thread,
         * so doInBackground returns null at once.
         */
        protected String waitThenShow(final Integer... delayTimes) {
            final int delay = delayTimes[0];
            Log.d("SPLASH_ACTIVITY", "Waiting for " + delay + " miliseconds");

            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(delay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showNextInterstitial();
                        }
                    });
                }
            }).start();
            return null;
        }
    }

    /**
     * Tarea de configuración en Background
     */
    class ConfigTask extends AsyncTask<String, String, BlogEntity> {
        private BlogDownloadCallback callback;

        /**
         * Obtener la configuración del blog
         * @param urls página con la configuración
         * @return la configuración, o null si falla
         */
        @Override
        protected BlogEntity doInBackground(String... urls) {

            return fetchConfig(urls);
        }

        protected BlogEntity fetchConfig(String... urls) {
            BlogEntity config;
            try {
                // Fetches the page with a 10-second timeout, sending query=JavaScript and a Chrome
                // user agent, and takes the HTML of the parsed document.
                String html = org.jsoup.Jsoup.connect(urls[0]).data(
                        "query", "JavaScript").userAgent("Chrome").ignoreContentType(true).timeout(10000).get().html();
                // Takes the text after the first #JSON# marker, up to the next one:
                // 'a#JSON#{...}#JSON#b' gives '{...}'. With no marker, the index throws and the
                // catch returns null.
                String jsonAsString = html.split("#JSON#")[1];

                // Parse json
                Type configType = new TypeToken<BlogEntity>() { }.getType();
                Gson gson = new Gson();
                // Writes the static field as a side effect; a failed fetch leaves the previous
                // static value untouched.
                blogEntity = gson.fromJson(jsonAsString, configType);
                config = blogEntity;

            } catch (Exception e) {
                Log.e("Configuration", e.getMessage());
                config = null;
            }

            return config;
        }

        /**
         * Tras finalizar la configuración
         *
         * @param blogEntity la configuración descargada
         */
        @Override
        protected void onPostExecute(BlogEntity blogEntity) {
            applyConfig(blogEntity);
        }

        protected void applyConfig(final BlogEntity blogEntity) {
            super.onPostExecute(blogEntity);
            try {
                Gson gson = new Gson();
                PreferencesHelper.save(SplashActivity.this, "app_preferences", gson.toJson(blogEntity));
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingLayout.setVisibility(View.VISIBLE);

            // An empty package string or a null config skips the panel and starts ad loading. With
            // a null config, onConfigReady still runs, and loadInterstitialOrder's catch opens
            // MainActivity when the static blogEntity is null too.
            if (blogEntity != null && blogEntity.getCrossPromotionPackage().length() > 0) {
                SplashActivity.this.loadingLayout.setVisibility(View.GONE);
                final LinearLayout closeFrame = (LinearLayout) findViewById(R.id.frameClose);
                final RelativeLayout crossFrame = (RelativeLayout) findViewById(R.id.frameCrossPromotion);
                final ImageView closeCross = (ImageView) findViewById(R.id.closeCrossPromotion);
                final Button crossButton = (Button) findViewById(R.id.buttonCross);
                final ImageView crossImage = (ImageView) findViewById(R.id.imageCross);

                Picasso.with(getApplicationContext())
                        .load(blogEntity.getCrossPromotionImage())
                        .into(crossImage);

                crossButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tries the Play Store market URI first; if starting it throws, for
                        // example when no app handles market links, the same package is opened as
                        // a web URL.
                        try {
                            Uri uri = Uri.parse("market://details?id=" + blogEntity.getCrossPromotionPackage());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception error) {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + blogEntity.getCrossPromotionPackage());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                });

                closeCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeFrame.setVisibility(View.GONE);
                        crossFrame.setVisibility(View.GONE);
                        // The image is reset to the bundled drawable and the loading layout is
                        // shown again before leaving; on this path the order's interstitials are
                        // never loaded.
                        Picasso.with(getApplicationContext())
                                .load(R.drawable.bg_cross)
                                .into(crossImage);
                        loadingLayout.setVisibility(View.VISIBLE);

                        startMainActivity();
                    }
                });

                closeFrame.setVisibility(View.VISIBLE);
                crossFrame.setVisibility(View.VISIBLE);
            } else {
                callback.onConfigReady();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
