/*
 * Entry screen that the splash opens: a WebView shows the bundled index.html, and a next button
 * leads to InstructionsActivity. When an interstitial is reported as loaded, the click shows it,
 * and navigation waits for onInterstitialClosed, which first hands the interstitial back to
 * loadInterstitial. Otherwise the click navigates straight away. setupNextButton depends on
 * setupWebView having assigned nextButton, so their order in onCreate matters. A banner is tried
 * last, and only if the layout has an ad container.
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

public class MainActivity extends BaseActivity {

    private Button nextButton;

    private void openInstructionsActivity() {
        startActivity(new Intent(this, InstructionsActivity.class));
    }

    @Override
    public void onInterstitialClosed(Interstitial interstitial) {
        super.onInterstitialClosed(interstitial);
        loadInterstitial(interstitial);
        openInstructionsActivity();
    }

    public void setupWebView() {
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/index.html");
        this.nextButton = (Button) findViewById(R.id.nextButton);
    }

    public void setupNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInterstitialLoaded())
                    showInterstitial();
                else
                    openInstructionsActivity();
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
        // setupActivity replaces super.onCreate; 1 is this screen's interstitial order.
        super.setupActivity(savedInstanceState, R.layout.activity_main,1);
        setContentView(R.layout.activity_main);
        setupWebView();
        setupNextButton();

        // Buscamos un FrameLayout para meter el banner y lo mostramos
        adContainer  = (FrameLayout) findViewById(R.id.ad);
        if (adContainer != null) {
            try {
                // The banner network and ad unit come from bannerConfig; any failure is logged,
                // and the screen carries on without a banner.
                showBanner(bannerConfig.getNetwork(), bannerConfig.getAdUnitId());
            } catch (Exception e) {
                Log.e("MAIN_ACTIVITY", "ERROR SHOWING BANNER: " + e.getMessage());
                e.printStackTrace();
            }
        }

    }
}
