/*
 * A local HttpServer answers each request path with the file at that path under stubs/, or with
 * 404. The loop then builds whichever activity was started last, prints its visible view tree,
 * runs the main looper and takes the next started activity. It stops at MainActivity or after 30
 * seconds.
 */
package commandblocks.modcommandblock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host, Robolectric (see README): serves stubs/ at the address that
 * strings.xml names, launches the manifest's launcher activity and prints each screen that opens,
 * until MainActivity is on screen. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output to standard output, so the ad state logs appear between
        // the printed screens.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Only the panel URL's port is used; backlog 0 picks the system default.
        HttpServer server = HttpServer.create(
                new InetSocketAddress(new URL(app.getString(R.string.pageControlPanel)).getPort()), 0);
        server.createContext("/", exchange -> {
            // A request for /controlpanel.html reads stubs/controlpanel.html.
            Path file = Paths.get("stubs", exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            // Length -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();

        // The first intent is the launcher's; later ones come from getNextStartedActivity, which
        // gives null while no new screen was started.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long end = System.currentTimeMillis() + 30000;
        Activity screen = null;
        while (!(screen instanceof MainActivity) && System.currentTimeMillis() < end) {
            if (intent != null && intent.getComponent() != null) {
                screen = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                System.out.println("== " + screen.getClass().getSimpleName() + " on screen");
                print(screen.findViewById(android.R.id.content), "  ");
            }
            // idle runs what the screens posted to the main looper, which can start the next
            // screen.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        server.stop(0);
    }

    private static void print(View view, String indent) throws IOException {
        // Invisible and gone views are skipped with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // Views without an id have NO_ID, -1, so only views with an id get a name.
        if (view.getId() > 0) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            try (InputStream page = view.getContext().getAssets().open(url.replace("file:///android_asset/", ""))) {
                line += " " + url + ": " + new String(page.readAllBytes(), StandardCharsets.UTF_8)
                        .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
