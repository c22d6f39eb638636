/*
 * The base for the app's Robolectric tests. Before each test it clears starter.processBA and
 * builds, creates and starts the starter service, so every test begins the way a fresh process
 * would. Tests put bodies into pages and get a base URL from site(), which lazily starts one local
 * HTTP server per test and records the last query and User-Agent; that server is stopped after the
 * test. Results sent to Main are read back from the "B4A" log tag, with await driving the main
 * looper until they appear.
 */
package vh.download.xiaohongshu.photo.video.without.watermark;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** Starts the starter service in a new process, as Android does, and serves pages on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ServiceController<starter> controller;
    /** Each path's body; any other path answers 404. */
    protected final HashMap<String, byte[]> pages = new HashMap<>();
    protected HttpServer server;
    protected String lastQuery, lastUserAgent;

    @Before
    public void startService() {
        ShadowLog.stream = System.out;
        // Cleared so that creating the service builds processBA anew, as in a new process, instead
        // of reusing the one from the previous test.
        starter.processBA = null;
        controller = Robolectric.buildService(starter.class).create().startCommand(0, 1);
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    /** The address of the page server. */
    protected String site() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, which site() then reads back from the
            // server's address.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                lastQuery = ex.getRequestURI().getRawQuery();
                lastUserAgent = ex.getRequestHeaders().getFirst("User-Agent");
                byte[] body = pages.get(ex.getRequestURI().getPath());
                // A length of -1 sends the 404 with no body.
                ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null)
                    ex.getResponseBody().write(body);
                ex.close();
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Runs the main looper until probe gives something. */
    protected static <T> T await(Callable<T> probe) throws Exception {
        // Polls every 5 ms and fails the test after ten seconds.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            if (value != null)
                return value;
        }
        fail("timed out");
        return null;
    }

    /** The rest of the first log line that starts with prefix, or null. */
    protected static String log(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("B4A"))
            if (item.msg.startsWith(prefix))
                return item.msg.substring(prefix.length());
        return null;
    }

    /** What Main's return_Resultgetlink received next; the log is cleared for the next call. */
    protected static String resultForMain() throws Exception {
        String result = await(() -> log("return_Resultgetlink: "));
        // Cleared because log returns the first match, so without this the next resultForMain
        // would find this same result again.
        ShadowLog.clear();
        return result;
    }
}
