/*
 * Second screen: a WebView shows the bundled page index2.html, and a button leads to
 * DownloadActivity, with an interstitial in between when one is ready. A click either shows the
 * interstitial or opens the download screen directly. When an interstitial is shown, its close
 * callback hands it back to loadInterstitial and then opens the download screen. setupWebView has
 * to run before setupNextButton, because setupWebView assigns the downloadButton field that the
 * listener is attached to. onCreate ends by trying to place a banner in the optional ad container.
 */
package commandblocks.modcommandblock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.startapp.android.publish.adsCommon.StartAppAd;

import commandblocks.modcommandblock.model.Interstitial;

public class InstructionsActivity extends BaseActivity {

    private Button downloadButton;

    private void openDownloadActivity() {
        startActivity(new Intent(this, DownloadActivity.class));
    }

    @Override
    public void onInterstitialClosed(Interstitial interstitial) {
        super.onInterstitialClosed(interstitial);
        loadInterstitial(interstitial);
        openDownloadActivity();
    }

    public void setupWebView() {
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/index2.html");
        this.downloadButton = (Button) findViewById(R.id.downloadButton);
    }

    public void setupNextButton() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a ready interstitial the click navigates at once, so the download screen
                // never waits on an ad.
                if (isInterstitialLoaded())
                    showInterstitial();
                else
                    openDownloadActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @SuppressLint("MissingSuperCall")
    @Override protected void onCreate(Bundle savedInstanceState) {
        // setupActivity replaces super.onCreate; 2 is this screen's interstitial order.
        super.setupActivity(savedInstanceState, R.layout.instructions_activity,2);
        setContentView(R.layout.instructions_activity);
        setupWebView();
        setupNextButton();

        // Buscamos un FrameLayout para meter el banner y lo mostramos
        adContainer  = (FrameLayout) findViewById(R.id.ad);
        // A layout without the ad container gets no banner; any exception from showBanner is only
        // logged, so the screen still opens.
        if (adContainer != null) {
            try {
                showBanner(bannerConfig.getNetwork(), bannerConfig.getAdUnitId());
            } catch (Exception e) {
                Log.e("MAIN_ACTIVITY", "ERROR SHOWING BANNER: " + e.getMessage());
                e.printStackTrace();
            }
        }

    }
}
