/*
 * Runs each interstitial adapter against the stub SDKs and checks the exact order of listener
 * calls it makes. run installs a proxy listener that records method names, loads an ad unit, then
 * advances the main looper by LOAD_TIMEOUT so that both the stub's posted answer and the adapter's
 * timeout can fire. It shows the ad only if it loaded.
 */
package commandblocks.modcommandblock.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;

import commandblocks.modcommandblock.model.Interstitial;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final List<String> events = new ArrayList<>();

    /** Loads the ad unit, waits past the timeout, and shows the ad when one loaded. */
    private List<String> run(InterstitialAdapter adapter, String adUnitId) {
        events.clear();
        // Every listener method, whatever its arguments, appends just its name, so the test
        // compares the order of calls.
        adapter.listener = (InterstitialListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {InterstitialListener.class}, (proxy, method, args) -> events.add(method.getName()));
        Interstitial interstitial = new Gson().fromJson("{'adUnitId':'" + adUnitId + "'}", Interstitial.class);
        adapter.load(activity, interstitial);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InterstitialAdapter.LOAD_TIMEOUT));
        if (events.contains("onInterstitialLoaded")) {
            adapter.show(interstitial);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    @Test
    public void eachNetworkReportsLoadShowAndCloseOrFailure() {
        for (InterstitialAdapter adapter : new InterstitialAdapter[] {new AdmobInterstitial(),
                new StartAppInterstitial(), new FacebookInterstitial(), new AppNextInterstitial()}) {
            assertEquals(Arrays.asList("onInterstitialLoaded", "onInterstitialShowed", "onInterstitialClosed"),
                    run(adapter, "unit"));
            // An empty id makes each stub report an error; since the list holds only the failure,
            // the timeout must not also have fired afterwards.
            assertEquals(Arrays.asList("onInterstitialFailed"), run(adapter, ""));
        }
    }

    @Test
    public void aNetworkThatDoesNotAnswerTimesOut() {
        // request never answers, so the timeout is the only call the listener gets.
        InterstitialAdapter silent = new InterstitialAdapter() {
            @Override
            public void show(Interstitial interstitial) {
            }

            @Override
            protected void request(Activity activity, Interstitial interstitial) {
            }
        };
        assertEquals(Arrays.asList("onInterstitialTimeout"), run(silent, "unit"));
    }
}
