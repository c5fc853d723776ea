/*
 * Tests several app parts under Robolectric: the image loader, the user-timeline task, the sliding
 * panel's attribute and the touch image view. Network tests start a local HttpServer through
 * serve, which records each request URI in requests. The timeline tests point twitter4j at that
 * server through the twitter4j.restBaseURL system property. stop runs after every test and shuts
 * the server and clears that property, so no test sees another's server or base URL. Background
 * work is driven by HostServices.runUntil, which idles the main looper and polls a condition until
 * it holds or times out.
 */
package com.mivorio.dev184849.app291783;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import twitter4j.Status;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /**
     * Stays null in tests that never call serve, which is why stop checks it.
     */
    private HttpServer server;
    /**
     * Filled from the server's handler as requests arrive and read by the tests' wait conditions
     * and assertions.
     */
    private final List<String> requests = new ArrayList<>();

    /** Serves path -> body (null body: 404) on 127.0.0.1 and records each request's path and query. */
    private String serve(Map<String, byte[]> bodies) throws Exception {
        // Port 0 lets the system pick a free port; the returned base URL reads the real port back
        // from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer no body follows, which is what a 404 for an unknown
            // path needs.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        // The base ends in "/", so tests append a bare name such as "a.png".
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
        System.clearProperty("twitter4j.restBaseURL");
    }

    private static int width(Drawable d) {
        // Casts to BitmapDrawable, so a drawable of another type fails the test with
        // ClassCastException rather than a wrong width.
        return ((BitmapDrawable) d).getBitmap().getWidth();
    }

    @Test
    public void imageLoaderDeliversFetchedImageLaterAndCachedOneAtOnce() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3x2 bitmap makes a width of 3 identify the served image.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String base = serve(Map.of("/a.png", png.toByteArray(), "/b.png", png.toByteArray()));
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageView retagged = new ImageView(RuntimeEnvironment.getApplication());
        // The tag is the URL in upper case; the assertions below expect the image to be set and
        // the tag cleared anyway.
        view.setTag((base + "a.png").toUpperCase());
        // This tag does not match b.png's URL, so its image must not be set.
        retagged.setTag("other");
        ImageLoader loader = ImageLoader.create();

        // An uncached URL returns null at once and is delivered later through the callback.
        assertNull(loader.load(base + "a.png", new ImageViewCallback(view, base + "a.png")));
        assertNull(loader.load(base + "b.png", new ImageViewCallback(retagged, base + "b.png")));
        assertNull(loader.load(base + "missing.png", new ImageViewCallback(view, base + "missing.png")));
        // Waits up to 20000 ms for the drawable and for all three requests (a, b and missing) to
        // reach the server.
        assertTrue(HostServices.runUntil(() -> view.getDrawable() != null && requests.size() == 3, 20000));
        // One more run delivers callbacks posted after the condition first held.
        HostServices.run();

        assertEquals(3, width(view.getDrawable()));
        assertNull(view.getTag());
        assertNull("a view tagged for another URL keeps its image", retagged.getDrawable());
        // With the image cached, load returns it directly even with a null callback.
        assertEquals(3, width(loader.load(base + "a.png", null)));
        assertNull("a failed fetch is not cached", loader.load(base + "missing.png", null));
    }

    private static String status(long id, String text, String user, String retweeted) {
        // Builds a minimal tweet JSON, using id for both the tweet and its user and deriving the
        // profile image URL from the user name. A non-null retweeted is nested as
        // retweeted_status.
        return "{\"id\":" + id + ",\"text\":\"" + text + "\",\"created_at\":\"Wed Aug 27 13:08:45 +0000 2008\","
                + "\"user\":{\"id\":" + id + ",\"screen_name\":\"" + user + "\",\"name\":\"" + user
                + "\",\"profile_image_url\":\"http://127.0.0.1/" + user + ".png\"}"
                + (retweeted == null ? "" : ",\"retweeted_status\":" + retweeted) + "}";
    }

    /** Runs a UserTimelineTask for "@@ podcaster " against the stand-in API; returns [items, error]. */
    private Object[] timeline() throws Exception {
        // result[0] gets the items and result[1] the error; an array lets the anonymous callback
        // write them.
        Object[] result = new Object[2];
        TwitterTaskCallback callback = new TwitterTaskCallback() {
            public void onTwitterTaskComplete(List items) { result[0] = items; }
            public void onTwitterTaskError(Exception error) { result[1] = error; }
        };
        new UserTimelineTask(new ConcurrentHashMap(), callback, "ck", "cs", "at", "ats", null, false)
                .execute("@@ podcaster ");
        // Either callback ends the wait, so success and failure share this helper.
        assertTrue(HostServices.runUntil(() -> result[0] != null || result[1] != null, 20000));
        return result;
    }

    @Test
    public void userTimelineStripsAtAndUnwrapsRetweets() throws Exception {
        String json = "[" + status(1, "own tweet", "podcaster", null) + ","
                + status(2, "RT @guest: guest tweet", "podcaster", status(3, "guest tweet", "guest", null)) + "]";
        System.setProperty("twitter4j.restBaseURL",
                serve(Map.of("/statuses/user_timeline.json", json.getBytes(StandardCharsets.UTF_8))));

        List<TweetItem> items = (List<TweetItem>) timeline()[0];

        // The query must carry "screen_name=podcaster" followed by another parameter; the request
        // string is the failure message.
        assertTrue(requests.get(0), requests.get(0).contains("screen_name=podcaster&"));
        assertEquals(2, items.size());
        assertEquals("own tweet", items.get(0).status.getText());
        // The second item holds the retweeted original, not the wrapping tweet, and its image
        // comes from the guest.
        Status original = items.get(1).status;
        assertEquals("guest tweet", original.getText());
        assertEquals("guest", original.getUser().getScreenName());
        assertEquals("http://127.0.0.1/guest.png", items.get(1).profileImageUrl);
    }

    @Test
    public void userTimelineReportsApiErrorsThroughCallback() throws Exception {
        // An empty map makes every path a 404, so twitter4j raises a TwitterException that must
        // arrive through onTwitterTaskError.
        System.setProperty("twitter4j.restBaseURL", serve(Map.of()));

        Object[] result = timeline();

        assertNull(result[0]);
        assertTrue(result[1] instanceof twitter4j.TwitterException);
    }

    @Test
    public void slidingPanelReadsItsDurationAttribute() {
        SlidingPanel panel = new SlidingPanel(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.duration, "500").build());
        SlidingPanel plain = new SlidingPanel(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());

        // The duration is read by reflection from the "duration" field: 500 from the attribute,
        // 300 when it is absent.
        assertEquals(500, (int) ReflectionHelpers.getField(panel, "duration"));
        assertEquals(300, (int) ReflectionHelpers.getField(plain, "duration"));
    }

    @Test
    public void aFlingWhoseDownWasNotSeenIsIgnored() {
        // Passes if no exception is thrown; there are no assertions.
        ImageViewTouch view = new ImageViewTouch(RuntimeEnvironment.getApplication(), null);
        // The view gets the move and the lift but not the touch down: the detector flings from no first event.
        for (int i = 0; i < 3; i++) {
            // Events at times 0, 10 and 20 with x at 0, 200 and 400: two moves and then a lift.
            view.onTouchEvent(MotionEvent.obtain(0, i * 10, i < 2 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, i * 200, 0, 0));
        }
    }
}
