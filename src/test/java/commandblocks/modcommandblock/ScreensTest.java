/*
 * Checks the screens against the saved CONFIG and AppTest's server: the page and next screen of
 * the main and instructions screens, the download screen's saved file, toasts, progress and rating
 * dialogs and permission request, the banner each network gives, and that back finishes every
 * screen.
 */
package commandblocks.modcommandblock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTest {

    /** Opens the screen on the saved config and taps its button; true when an interstitial showed. */
    private boolean tapThrough(Class<? extends BaseActivity> screen, String page, int button,
            Class<?> next) throws Exception {
        saveConfig(CONFIG);
        BaseActivity activity = Robolectric.setupActivity(screen);
        // Runs what was posted to the main looper before the page and ad state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        // Read before the tap: the main screen's test expects true and the instructions screen's
        // test expects false.
        boolean showsAd = activity.isInterstitialLoaded();

        activity.findViewById(button).performClick();
        // Pumps the looper until the tap has started the next screen.
        assertEquals(next.getName(), waitForStartedActivity().getComponent().getClassName());
        // After its close, the interstitial was loaded again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(showsAd, activity.isInterstitialLoaded());
        return showsAd;
    }

    @Test
    public void mainShowsTheModAndGoesThroughItsInterstitial() throws Exception {
        assertTrue(tapThrough(MainActivity.class, "file:///android_asset/index.html", R.id.nextButton,
                InstructionsActivity.class));
    }

    @Test
    public void instructionsGoStraightOnWhenNothingLoaded() throws Exception {
        assertFalse(tapThrough(InstructionsActivity.class, "file:///android_asset/index2.html",
                R.id.downloadButton, DownloadActivity.class));
    }

    private DownloadActivity download(byte[] mod, boolean leave) throws Exception {
        // With no mod, nothing is served at /LuckyBlock.zip, so the download gets a 404.
        if (mod != null) {
            pages.put("/LuckyBlock.zip", mod);
        }
        saveConfig(CONFIG);
        ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class).setup();
        screen.get().findViewById(R.id.downloadButtonFinal).performClick();
        // Leaving destroys the screen right after the tap, so the download ends with the screen
        // gone.
        if (leave) {
            screen.pause().stop().destroy();
        }
        // A toast marks the end of the download, success or failure, and by then the wake lock
        // must be released.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        return screen.get();
    }

    @Test
    public void downloadSavesTheModAndAsksForARating() throws Exception {
        // Ten thousand bytes, zero but the last, so the comparison below also checks the full
        // length and the final byte.
        byte[] mod = new byte[10000];
        mod[9999] = 7;
        DownloadActivity activity = download(mod, false);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Order 3 is out of range, so order 0 loads.
        assertTrue(activity.isInterstitialLoaded());

        assertEquals("File downloaded, check your sdcard", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(mod, Files.readAllBytes(Paths.get("/sdcard/LuckyBlock.zip")));
        // The first dialog shown is the progress one, expected to be determinate and at 100 once
        // the download has ended.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertFalse(progress.isIndeterminate());
        assertEquals(100, progress.getProgress());

        android.support.v7.app.AlertDialog rating = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Cleared so the next started activity read is the one the rating button starts.
        shadowOf(app).clearNextStartedActivities();
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=commandblocks.modcommandblock"),
                shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void downloadEndingAfterTheScreenIsGoneShowsNoDialog() throws Exception {
        download(new byte[1], true);
        assertEquals("File downloaded, check your sdcard", ShadowToast.getTextOfLatestToast());
        // The progress dialog is still the latest, so no rating dialog came after the screen was
        // destroyed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void downloadReportsAServerError() throws Exception {
        download(null, false);
        assertEquals("Download error: Server returned HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerOfTheSavedNetworkOrNone() {
        // Each row pairs a network with the text expected on its banner; null expects an empty
        // container.
        String[][] banners = {{"ADMOB", "AdMob banner id"}, {"STARTAPP", "StartApp banner"},
                {"FACEBOOK", "Facebook banner id"}, {"APPNEXT", "AppNext banner id"}, {"OTHER", null}};
        for (String[] banner : banners) {
            saveConfig("{'banner':{'network':'" + banner[0] + "','adUnitId':'id'}}");
            FrameLayout ad = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.ad);
            // The first child is read as a TextView whose text names the banner that was added.
            assertEquals(banner[1], ad.getChildCount() == 0 ? null : ((TextView) ad.getChildAt(0)).getText().toString());
        }
        // Clearing the default preferences file removes the saved config, so the download screen
        // has no banner to add.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().clear().commit();
        assertEquals(0, ((FrameLayout) Robolectric.setupActivity(DownloadActivity.class).findViewById(R.id.ad)).getChildCount());
    }

    @Test
    public void backFinishesEveryScreen() {
        for (Class<? extends Activity> screen : new Class[] {SplashActivity.class, MainActivity.class,
                InstructionsActivity.class, DownloadActivity.class}) {
            Activity activity = Robolectric.setupActivity(screen);
            activity.onBackPressed();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
