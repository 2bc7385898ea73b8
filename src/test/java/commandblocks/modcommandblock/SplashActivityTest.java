/*
 * Exercises SplashActivity under Robolectric, with control-panel pages served through AppTest's
 * pages map and servePanel helper. Each test serves a config, starts the splash, then checks where
 * it leads: the config saved to preferences, the interstitial states held in the static
 * SplashActivity.blogEntity, the cross-promotion views, and the MainActivity it starts. Because
 * blogEntity is static, each test reads it only after its own splash has run.
 */
package commandblocks.modcommandblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import commandblocks.modcommandblock.model.BlogEntity;
import commandblocks.modcommandblock.model.Interstitial;
import commandblocks.modcommandblock.model.InterstitialState;
import commandblocks.modcommandblock.util.PreferencesHelper;

import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTest {

    /**
     * Reads the static blogEntity that the running splash fills in, so the value belongs to the
     * last SplashActivity started in this JVM; the index follows the order of the config's
     * interstitials list.
     */
    private static InterstitialState state(int index) {
        return SplashActivity.blogEntity.getInterstitials().get(index).getState();
    }

    @Test
    public void startReadsAndSavesTheControlPanelConfig() throws Exception {
        servePanel(CONFIG);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The fullscreen window flag must already be set when setupActivity returns from its
        // create, start and resume run.
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Saving happens after setupActivity returns, so the test polls until the preference key
        // exists, then decodes the stored JSON back into a BlogEntity.
        waitFor(() -> PreferencesHelper.read(app, "app_preferences") != null);
        BlogEntity saved = new Gson().fromJson(PreferencesHelper.read(app, "app_preferences"), BlogEntity.class);
        assertEquals(4, saved.getInterstitials().size());
        assertEquals("an", saved.getBanner().getAdUnitId());
        // interstitialOrders is a table of interstitial ids: with CONFIG, the first entry of row 1
        // is 3.
        assertEquals(3, SplashActivity.blogEntity.getInterstitialOrders()[1][0]);
        waitForStartedActivity();
    }

    @Test
    public void splashShowsTheFirstLoadedInterstitialThenOpensMain() throws Exception {
        servePanel(CONFIG);
        Robolectric.setupActivity(SplashActivity.class);

        assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        // With CONFIG, entries 0 and 3 fail, entry 1 is shown and closed before Main opens, and
        // entry 2 loads but is never shown, so only one interstitial is displayed.
        assertEquals(InterstitialState.FAILED, state(0));
        assertEquals(InterstitialState.CLOSED, state(1));
        assertEquals(InterstitialState.LOADED, state(2));
        assertEquals(InterstitialState.FAILED, state(3));
    }

    @Test
    public void splashOpensMainWhenNoInterstitialCanShow() throws Exception {
        // A page with no config text in it still leads to Main.
        pages.put("/controlpanel.html", "<html></html>".getBytes());
        Robolectric.setupActivity(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());

        // An id without its interstitial, one that fails and one of an unknown network.
        servePanel("{'interstitials':[{'id':1,'network':'ADMOB','adUnitId':''},{'id':4,'network':'OTHER'}],"
                + "'interstitialOrders':[[9,1,4]]}");
        Robolectric.setupActivity(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashOpensMainWhenNothingIsLoadedAfterTheDelay() throws Exception {
        servePanel("{'interstitials':[{'id':1,'network':'ADMOB','adUnitId':'a'},"
                + "{'id':2,'network':'APPNEXT','adUnitId':'b'}],'interstitialOrders':[[1,2]]}");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Waits until the config is parsed and the second interstitial has loaded, then drives the
        // listener callbacks by hand, as an adapter would.
        waitFor(() -> SplashActivity.blogEntity != null && state(1) == InterstitialState.LOADED);

        List<Interstitial> interstitials = SplashActivity.blogEntity.getInterstitials();
        splash.onInterstitialClicked(interstitials.get(0));
        splash.onInterstitialTimeout(interstitials.get(1));
        assertEquals(InterstitialState.OPENED, state(0));
        // The click marks entry 0 OPENED and the timeout puts entry 1 back to INIT, so nothing is
        // left in the LOADED state to show.
        assertEquals(InterstitialState.INIT, state(1));

        // Main still opens once the splash delay passes, and the opened entry keeps its state.
        assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        assertEquals(InterstitialState.OPENED, state(0));
    }

    @Test
    public void emptyInterstitialOrdersOpenMain() throws Exception {
        // A config with no interstitials and no orders must not stall the splash.
        servePanel("{'interstitials':[],'interstitialOrders':[]}");
        Robolectric.setupActivity(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configIsTheJsonAfterTheFirstMarker() {
        // buildActivity without setup creates the activity but runs no lifecycle, so only
        // fetchConfig runs here; ConfigTask is an inner class and needs this instance.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        String url = app.getString(R.string.pageControlPanel);

        // The served text holds a second marker; the config returned is the one before it, a.b,
        // not c.d.
        servePanel("{'crossPromotionPackage':'a.b'}#JSON#{'crossPromotionPackage':'c.d'}");
        assertEquals("a.b", splash.new ConfigTask().fetchConfig(url).getCrossPromotionPackage());

        // JSON with no marker around it gives null rather than a parsed config.
        pages.put("/controlpanel.html", "<html><body>{\"interstitials\":[]}</body></html>".getBytes());
        assertNull(splash.new ConfigTask().fetchConfig(url));
    }

    @Test
    public void crossPromotionOpensTheStoreAndClosesToMain() throws Exception {
        pages.put("/cross.png", new byte[0]);
        // The image URL points at the same served host, built by swapping the file name in
        // R.string.url; the empty image bytes still let the promotion frame show.
        servePanel("{'crossPromotionPackage':'other.app','crossPromotionImage':'"
                + app.getString(R.string.url).replace("LuckyBlock.zip", "cross.png")
                + "','interstitials':[{'id':1,'network':'ADMOB','adUnitId':'a'}],'interstitialOrders':[[1]]}");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> splash.findViewById(R.id.frameCrossPromotion).getVisibility() == View.VISIBLE);
        // While the promotion is up, the loading layout is hidden.
        assertEquals(View.GONE, splash.findViewById(R.id.relativeLayoutLoading).getVisibility());

        splash.findViewById(R.id.buttonCross).performClick();
        // The first tap tries the market: link for the promoted package.
        assertEquals(Uri.parse("market://details?id=other.app"), shadowOf(app).getNextStartedActivity().getData());

        // Nothing opens market: links, a browser opens the web store page.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=other.app");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checkActivities on, Robolectric starts only intents that resolve; the market link
        // does not, so the tap must fall back to the web page the registered browser handles.
        shadowOf(app).checkActivities(true);
        splash.findViewById(R.id.buttonCross).performClick();
        assertEquals(web, shadowOf(app).getNextStartedActivity().getData());

        // Closing hides both frames, starts Main and finishes the splash.
        splash.findViewById(R.id.closeCrossPromotion).performClick();
        assertEquals(View.GONE, splash.findViewById(R.id.frameCrossPromotion).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.frameClose).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
