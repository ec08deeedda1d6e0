/*
 * Base for Robolectric tests that run the app against a local API server, which is started once
 * and reached by every test through a system property. After each test it resets the ORMLite
 * helper and restores the network. It also offers helpers to cut the network, pump the main looper
 * until a condition holds, read toasts, count adapter changes and sign a user up.
 */
package co.cyrevik.today.ceo;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

import apistub.ApiServer;

import co.cyrevik.today.ceo.rest.model.User;
import co.cyrevik.today.ceo.util.DataUtils;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test with the API stand-in on 127.0.0.1, the app pointed at it by today.api.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    /**
     * Static, so the server started by the first test serves all later tests in the same JVM.
     */
    protected static ApiServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, which port() then reports.
            server = ApiServer.start(0);
            System.setProperty("today.api", "http://127.0.0.1:" + server.port() + "/api");
        }
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Captured when the class loads, before any test calls offline, so online can restore the
     * original selector.
     */
    private static final ProxySelector ONLINE = ProxySelector.getDefault();

    @After
    public void releaseDatabase() {
        // Drops the shared ORMLite helper so the next test's getHelper opens a new one.
        OpenHelperManager.setHelper(null);
        // Undoes any offline call, so a failing test cannot leave the next test without a network.
        online();
    }

    /** Every connection now goes through a closed port: requests fail with no HTTP answer. */
    protected static void offline() throws IOException {
        int port;
        // Binding to port 0 and then closing the socket gives a local port with nothing listening,
        // so every connection through the proxy is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                return List.of(dead);
            }

            @Override public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }

    protected static void online() {
        ProxySelector.setDefault(ONLINE);
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows at most 500 rounds of idling plus a 20 ms sleep, about ten seconds of sleeping in
        // total, before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Clicks the button and returns the toast the app answers with. */
    protected static String toastAfter(View button) throws Exception {
        // Cleared first so a toast from an earlier step is not taken as this click's answer.
        ShadowToast.reset();
        button.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** How often the grid is told to redraw while the main looper runs for the given time. */
    protected static int redraws(GridView grid, Duration time) {
        Adapter adapter = grid.getAdapter();
        int[] count = {0};
        DataSetObserver observer = new DataSetObserver() {
            @Override public void onChanged() {
                count[0]++;
            }
        };
        adapter.registerDataSetObserver(observer);
        // Counts only the changes announced while the looper runs for this time; the observer is
        // removed afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        adapter.unregisterDataSetObserver(observer);
        return count[0];
    }

    protected static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // False for a missing id as well as for a view that is hidden, either itself or through an
        // ancestor.
        return view != null && view.isShown();
    }

    /** Signs a new user up at the stand-in and stores it as the app's signed-in user. */
    protected User signedIn(String email) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("today.api") + "/users").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Sends a fixed password, confirmation and device token with the given email; the
            // server's JSON answer is parsed straight into a User.
            out.write(("email=" + email + "&password=secret1&password_confirmation=secret1&device_token=t&device_type=android")
                    .getBytes(StandardCharsets.UTF_8));
        }
        User user = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), User.class);
        // Stored under the hash codes of "user" and "array_subscriptions", the int keys that name
        // the DataUtils files.
        DataUtils.WriteObject(context, "user".hashCode(), user);
        DataUtils.WriteArraylist(context, "array_subscriptions".hashCode(), user.subscriptions);
        return user;
    }
}
