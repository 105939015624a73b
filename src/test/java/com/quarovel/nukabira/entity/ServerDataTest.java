/*
 * Runs the app's JSON fetches against a JDK HttpServer started for each test on a free local port.
 * The app finds it through the "nukabira.server" system property, whose earlier value tearDown
 * restores. The handler waits on the latch, then looks up a body by request path in mBodies and
 * answers with mStatus. The background-fetch test releases the latch only after checking that
 * starting the main screen stored nothing yet. The other tests release it first, because they call
 * the fetch methods directly and read the stored results right after.
 */
package com.quarovel.nukabira.entity;

import static com.quarovel.nukabira.Ui.context;
import static com.quarovel.nukabira.Ui.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quarovel.nukabira.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The vendor's JSON, served by a server that the test starts on 127.0.0.1 and reached through the
 * README's setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerDataTest {

    /**
     * Path prefix under which both JSON files are served, used both for the server paths and for
     * the stub files read from disk.
     */
    private static final String JSON = "/android/nukabira/json/";
    private final Map<String, String> mBodies = new HashMap<>();
    /**
     * Read on the server's handler thread after a test changes it, so it is volatile for that
     * thread to see the new value.
     */
    private volatile int mStatus = 200;
    /** Holds every answer back until the test lets it go (at most five seconds). */
    private final CountDownLatch mAnswer = new CountDownLatch(1);
    private HttpServer mServer;
    private String mServerSetting;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from getAddress()
        // when the property is set.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            try {
                mAnswer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // A path with no body registered gets an empty body.
            byte[] body = mBodies.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
            // For sendResponseHeaders a length of -1 means no body at all, while 0 would mean
            // chunked, so an empty body is sent as -1.
            exchange.sendResponseHeaders(mStatus, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        // Kept so tearDown can restore or clear the property after the test.
        mServerSetting = System.getProperty("nukabira.server");
        System.setProperty("nukabira.server", "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        if (mServerSetting == null)
            System.clearProperty("nukabira.server");
        else
            System.setProperty("nukabira.server", mServerSetting);
    }

    /**
     * Reads one stored script: the preference file is named after the script kind and the key is
     * the host.
     */
    private static String script(String name, String host) {
        return context().getSharedPreferences(name, Context.MODE_PRIVATE).getString(host, null);
    }

    @Test
    public void mainScreenFetchesTheSampleDataOffTheMainThread() throws Exception {
        for (String file : Arrays.asList("important_message.json", "download.json")) {
            // Serves the same sample files kept under stubs/server, read relative to the working
            // directory.
            mBodies.put(JSON + file, new String(Files.readAllBytes(Paths.get("stubs/server" + JSON + file)), StandardCharsets.UTF_8));
        }

        start(MainActivity.class);
        // The screen has started while the server is still holding its answer, so no message has
        // been stored yet.
        assertTrue(ImportantMessageManager.getImportantMessageScript(context()).isEmpty());
        mAnswer.countDown();

        // Polls up to 100 × 50 ms = 5 s until the url script for the sample host appears.
        for (int i = 0; i < 100 && script("url_script", "www.example.com") == null; i++) {
            Thread.sleep(50);
        }
        List<String> message = ImportantMessageManager.getImportantMessageScript(context());
        assertEquals(Arrays.asList("200", "Sample notice"), message.subList(0, 2));
        assertEquals("document.title", script("title_script", "www.example.com"));
    }

    @Test
    public void laterScriptForTheSameHostReplacesTheEarlier() {
        mAnswer.countDown();
        // Host a.example appears twice and its third entry comes last, so t3 and u3 replace t1 and
        // u1 while b.example keeps its own.
        mBodies.put(JSON + "download.json", "{\"scripts\":["
                + "{\"host\":\"a.example\",\"title_script\":\"t1\",\"url_script\":\"u1\"},"
                + "{\"host\":\"b.example\",\"title_script\":\"t2\",\"url_script\":\"u2\"},"
                + "{\"host\":\"a.example\",\"title_script\":\"t3\",\"url_script\":\"u3\"}]}");

        DownloadApiManager.getDownloadScripts(context());

        assertEquals("t3", script("title_script", "a.example"));
        assertEquals("u3", script("url_script", "a.example"));
        assertEquals("u2", script("url_script", "b.example"));
    }

    @Test
    public void answerThatIsNot200OrLacksAKeyKeepsWhatWasStored() {
        mAnswer.countDown();
        ImportantMessageManager.putImportantMessageScript(context(), "200", "Old", "Body", "https://old.example/");
        mBodies.put(JSON + "important_message.json",
                "{\"important_message\":[{\"status\":\"200\",\"title\":\"New\",\"body\":\"B\",\"url\":\"https://new.example/\"}]}");
        mBodies.put(JSON + "download.json", "{\"scripts\":[{\"host\":\"a.example\",\"title_script\":\"t1\",\"url_script\":\"u1\"}]}");
        // A 503 answer is ignored even with valid bodies: the old message stays and no script is
        // stored.
        mStatus = 503;

        ImportantMessageApiManager.getImportantMessage(context());
        DownloadApiManager.getDownloadScripts(context());
        assertEquals("Old", ImportantMessageManager.getImportantMessageScript(context()).get(1));
        assertNull(script("url_script", "a.example"));

        mStatus = 200;
        // This message lacks url and b.example's entry lacks url_script. The message is expected
        // to be dropped whole, a.example stored, and b.example to get no title script either.
        mBodies.put(JSON + "important_message.json", "{\"important_message\":[{\"status\":\"200\",\"title\":\"New\",\"body\":\"B\"}]}");
        mBodies.put(JSON + "download.json", "{\"scripts\":[{\"host\":\"a.example\",\"title_script\":\"t1\",\"url_script\":\"u1\"},"
                + "{\"host\":\"b.example\",\"title_script\":\"t2\"}]}");
        ImportantMessageApiManager.getImportantMessage(context());
        DownloadApiManager.getDownloadScripts(context());

        assertEquals("Old", ImportantMessageManager.getImportantMessageScript(context()).get(1));
        assertEquals("u1", script("url_script", "a.example"));
        assertNull(script("title_script", "b.example"));
    }
}
