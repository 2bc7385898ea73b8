/*
 * Before each test it clears SplashActivity's static config and starts an HttpServer on the port
 * of the url string, answering with whatever the test put in pages; after the test, the server
 * stops. Configs are written with single quotes, swapped for double quotes on use, and the waits
 * pump the main looper.
 */
package commandblocks.modcommandblock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import commandblocks.modcommandblock.util.PreferencesHelper;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Serves the pages the test puts in {@link #pages} at the address strings.xml names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Two interstitials that load (2, 3), one that fails (1), one of an unknown network (4). */
    static final String CONFIG = "{'interstitials':[{'id':1,'network':'ADMOB','adUnitId':''},"
            + "{'id':2,'network':'FACEBOOK','adUnitId':'fb'},{'id':3,'network':'STARTAPP','adUnitId':'sa'},"
            + "{'id':4,'network':'OTHER','adUnitId':'x'}],'interstitialOrders':[[1,2,3,4],[3],[1]],"
            + "'banner':{'network':'APPNEXT','adUnitId':'an'}}";

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Maps a path to its body; a path with no entry answers 404 with no body.
     */
    final Map<String, byte[]> pages = new HashMap<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Cleared so no config from an earlier test stays in this static field.
        SplashActivity.blogEntity = null;
        server = HttpServer.create(new InetSocketAddress(new URL(app.getString(R.string.url)).getPort()), 0);
        server.createContext("/", exchange -> {
            byte[] page = pages.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : page.length);
            if (page != null) {
                exchange.getResponseBody().write(page);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    void servePanel(String config) {
        // For {'a':1} the page is <html><body><p>Config #JSON#{"a":1}#JSON# end</p></body></html>,
        // with the config between two #JSON# markers.
        pages.put("/controlpanel.html", ("<html><body><p>Config #JSON#" + config.replace('\'', '"')
                + "#JSON# end</p></body></html>").getBytes());
    }

    void saveConfig(String config) {
        // Saved under the key BaseActivity.setupActivity reads.
        PreferencesHelper.save(app, "app_preferences", config.replace('\'', '"'));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // A condition already true returns without idling; otherwise it checks every 20 ms,
        // running due main looper tasks between checks, and fails with "timed out" after 15
        // seconds.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    Intent waitForStartedActivity() throws InterruptedException {
        // The one-slot array lets the lambda keep the intent; each call consumes one started
        // activity, so repeated calls return successive ones.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }
}
