/*
 * Tests the feed service end to end against a local HTTP server whose handler picks a canned RSS,
 * Atom, RDF or malformed body by request path. Each call to fetch builds a new service for channel
 * 7 with media support on, runs its intent through Robolectric, idles the main looper and reads
 * the service's private feedStore by reflection. Broadcasts and the rows written to the entries
 * provider build up across fetches within a test, so later assertions index into that shared
 * history. The last two tests skip the service and run one format's rules directly over an XML
 * string.
 */
package com.mivorio.dev184849.app291783;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.a.a.a.a;
import com.a.a.a.b;
import com.a.a.a.c;
import com.a.a.a_2;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RssServiceTest {
    /**
     * Spliced into the root tag of the Atom bodies; MEDIA adds the media and yt prefixes to feeds
     * whose items use those elements.
     */
    private static final String ATOM_NS = "xmlns=\"http://www.w3.org/2005/Atom\"";
    private static final String MEDIA = " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:yt=\"http://gdata.youtube.com/schemas/2007\"";
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base reads the real port back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            System.gc(); // a collection during the fetch must not lose the service's error toast
            // Any path not matched gets the last body, whose title end tag is misspelled, so
            // "/bad" yields XML that cannot be parsed.
            String body = path.equals("/rss") ? "<rss version=\"2.0\"><channel><title>C</title>"
                    + "<item><title>One</title><link>http://h/1</link></item><image><url>http://h/ch.png</url></image></channel></rss>"
                    : path.equals("/feed") ? "<rss version=\"2.0\"" + MEDIA + "><channel><image><url>http://h/ch.png</url></image>"
                    + "<item><title>One</title><link>http://h/1</link><description>&lt;p&gt;&lt;img src=\"http://h/1.jpg\"/&gt;First&lt;/p&gt;</description>"
                    + "<pubDate>Tue, 03 Jun 2008 09:39:21 GMT</pubDate></item>"
                    + "<item><title>Two</title><link>http://h/2</link><media:content url=\"http://h/2.png\" type=\"image/png\"/></item>"
                    + "<item><title>Three</title><description>No link</description></item></channel></rss>"
                    : path.equals("/atom") ? "<?xml version=\"1.0\"?><feed " + ATOM_NS + "><logo>http://h/logo.png</logo>"
                    + "<entry><title>E</title></entry></feed>"
                    // no marker in the first 1024 bytes: RSS and Atom are both tried
                    : path.equals("/late") ? "<?xml version=\"1.0\"?><!--" + "x".repeat(1100) + "--><feed " + ATOM_NS
                    + "><logo>http://h/late.png</logo></feed>"
                    : path.equals("/rdf") ? "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns=\"http://purl.org/rss/1.0/\">"
                    + "<image><url>http://h/rdf.png</url></image><item><title>R</title></item></rdf:RDF>"
                    : "<rss><channel><item><title>x</titl></item></channel></rss>";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent as the content length, so the response is sent with a
            // fixed length rather than chunked.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The channel id 7 passed here is the id the provider query later selects by; the returned
     * store is the one left after the whole run.
     */
    private FeedStore fetch(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RssService.class)
                .putExtra("URL", url).putExtra("CHANNEL_ID", 7L).putExtra("MEDIA_SUPPORT", true);
        RssService service = Robolectric.buildIntentService(RssService.class, intent).create().handleIntent().get();
        // Idling the main looper runs what was posted there during the fetch, so toasts and
        // broadcasts are in place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return ReflectionHelpers.getField(service, "feedStore");
    }

    private List<String> broadcasts() {
        // Each broadcast becomes "ACTION URL STARTING", with everything up to the last dot of the
        // action dropped, so "x.y.FEED_STARTING" prints as "FEED_STARTING"; a missing STARTING
        // extra prints false.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(i -> i.getAction().replaceFirst(".*\\.", "") + " " + i.getStringExtra("URL") + " " + i.getBooleanExtra("STARTING", false))
                .collect(Collectors.toList());
    }

    @Test
    public void fetchesRssAndAtomFeedsIntoFeedStore() {
        FeedStore store = fetch(base + "rss");
        // One fetch sends exactly two broadcasts: a start carrying STARTING true, then a processed
        // one without it.
        assertEquals(List.of("FEED_STARTING " + base + "rss true", "FEED_PROCESSED " + base + "rss false"), broadcasts());
        assertEquals("http://h/ch.png", store.channelImage);
        // the item's end reset the store for the next one
        assertEquals("", store.title);
        assertEquals("", store.link);
        // The Atom body has no image element; its logo element fills channelImage instead.
        assertEquals("http://h/logo.png", fetch(base + "atom").channelImage);
    }

    @Test
    public void savesEachEntryUnderItsChannelAndAFetchAgainReplacesThem() {
        // Fetching twice lets the query show that the second run replaced the first run's three
        // rows rather than adding three more.
        fetch(base + "feed");
        fetch(base + "feed");
        List<String> rows = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(ContentUris.withAppendedId(FeedEntriesProvider.CONTENT_URI, 7), null, null, null, null)) {
            while (c.moveToNext())
                rows.add(c.getString(c.getColumnIndex("title")) + "|" + c.getString(c.getColumnIndex("link")) + "|"
                        + c.getString(c.getColumnIndex("media_link")) + "|" + c.getString(c.getColumnIndex("thumb")) + "|"
                        + c.getString(c.getColumnIndex("description")) + "|" + c.getString(c.getColumnIndex("channel_image")));
        }
        // Item One has no media element, so its thumb is the img src inside its unescaped
        // description; Two's media:content fills both media_link and thumb; Three has no link,
        // which is stored as an empty string; every row carries the channel image.
        assertEquals(List.of("One|http://h/1||http://h/1.jpg|<p><img src=\"http://h/1.jpg\"/>First</p>|http://h/ch.png",
                "Two|http://h/2|http://h/2.png|http://h/2.png||http://h/ch.png", "Three||||No link|http://h/ch.png"), rows);
    }

    @Test
    public void sniffsRdfAndFallsBackToRssAndAtom() {
        // The RDF body is read from its own root element; "/late" still yields its logo, so the
        // fallback reaches the Atom rules.
        assertEquals("http://h/rdf.png", fetch(base + "rdf").channelImage);
        assertEquals("http://h/late.png", fetch(base + "late").channelImage);
    }

    @Test
    public void malformedXmlAndUnknownHostToast() {
        // The malformed body leads to the parsing-error toast checked next.
        fetch(base + "bad");
        assertEquals("Error parsing the feed", ShadowToast.getTextOfLatestToast());
        // a 64-letter label is refused by the resolver itself, with no DNS query sent
        fetch("http://" + "x".repeat(64) + ".invalid/feed");
        assertEquals("Unable to resolve host", ShadowToast.getTextOfLatestToast());
        // Each of the two fetches sent a start and a processed broadcast, so index 3 is the second
        // fetch's processed one, sent even though the host could not be resolved.
        assertTrue(broadcasts().get(3).startsWith("FEED_PROCESSED http://xxx"));
    }

    /** Parses xml through the format's rules and lists each item's values as they stand at its end. */
    private static List<String> items(BaseItemRules format, boolean youTube, String xml) {
        // addHandler fills this list for the given format, passing the youTube flag through and
        // true for both other flags.
        ArrayList<b> rules = new ArrayList<>();
        new FeedHandlerBuilder().addHandler(rules, format, true, youTube, true);
        // The store is built for channel 1; the callback below reads its fields, not the database.
        FeedStore store = new FeedStore(RuntimeEnvironment.getApplication().getContentResolver(), 1, true, false);
        List<String> items = new ArrayList<>();
        // Inserted at the head of the list, ahead of the format's own entries for the same item
        // path; its callback records the store's fields only when start is false, at the item's
        // end.
        rules.add(0, new a(c.TAG, format.getItemPath()) {
            @Override
            public void a(boolean start, Object o) {
                if (!start)
                    items.add(store.title + "|" + store.link + "|" + store.mediaLink + "|" + store.thumb + "|" + store.pubDate);
            }
        });
        // The list becomes an array for a_2, which reads the UTF-8 bytes of xml with store as the
        // target shared with the callback.
        new a_2(rules.toArray(new b[0])).a(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), store);
        return items;
    }

    @Test
    public void rssRulesWithNamespaces() {
        List<String> items = items(new RssParser(true), false, "<rss" + MEDIA + " xmlns:atom=\"http://www.w3.org/2005/Atom\"><channel>"
                + "<item><title>A</title><link>http://h/a</link><pubDate>Tue, 03 Jun 2008 09:39:21 GMT</pubDate>"
                + "<enclosure url=\"http://h/a.mp3\" type=\"audio/mpeg\"/><media:thumbnail url=\"http://h/ta.jpg\"/></item>"
                + "<item><title>B</title><enclosure url=\"http://h/b.jpg\" type=\"image/jpeg\"/><atom:link rel=\"alternate\" href=\"http://h/b\"/></item>"
                + "<item><title>C</title><media:content url=\"http://h/c.png\" type=\"image/png\"/></item>"
                + "<item><title>D</title><thumbnail xmlns=\"http://search.yahoo.com/mrss\" url=\"http://h/td.jpg\"/></item>"
                + "<item><title>E</title><media:group><media:thumbnail url=\"http://h/g.jpg\"/></media:group></item></channel></rss>");
        // The RFC 822 pubDate "Tue, 03 Jun 2008 09:39:21 GMT" comes out in ISO 8601 as
        // "2008-06-03T09:39:21Z"; the audio enclosure leaves mediaLink empty, while
        // media:thumbnail gives the thumb.
        assertEquals("A|http://h/a||http://h/ta.jpg|2008-06-03T09:39:21Z", items.get(0));
        // An image enclosure fills the thumb but not the media link, and atom:link with rel
        // alternate supplies the link; only prefixes are checked because these items have no
        // pubDate.
        assertTrue(items.get(1), items.get(1).startsWith("B|http://h/b||http://h/b.jpg|"));
        assertTrue(items.get(2), items.get(2).startsWith("C||http://h/c.png|http://h/c.png|"));
        // D declares the media namespace on the element itself, without the trailing slash, and is
        // still read as a thumbnail; E's thumbnail inside media:group is read too.
        assertTrue(items.get(3), items.get(3).startsWith("D|||http://h/td.jpg|"));
        assertTrue(items.get(4), items.get(4).startsWith("E|||http://h/g.jpg|"));
    }

    @Test
    public void atomRulesWithXmlBaseLinksAndYouTubeGroup() {
        List<String> items = items(new AtomParser(), true, "<feed " + ATOM_NS + MEDIA
                + " xml:base=\"http://h/dir/feed.xml\"><entry xml:base=\"/sub/\"><title>E</title><link href=\"e.html\"/>"
                + "<link rel=\"edit\" href=\"http://h/edit\"/><link rel=\"enclosure\" type=\"image/png\" href=\"http://h/e.png\"/>"
                + "<published>2003-12-13T18:30:02Z</published></entry>"
                + "<entry xml:base=\"/sub/\"><title>S</title><link href=\"https://h/s.html\"/>"
                + "<link rel=\"enclosure\" type=\"image/png\" href=\"https://h/s.png\"/></entry>"
                + "<entry><title>Y</title><media:group><media:content url=\"http://h/y.3gp\" yt:format=\"5\"/>"
                + "<media:thumbnail url=\"http://h/y.jpg\"/></media:group></entry></feed>");
        assertEquals("E|http://h/dir/sub/e.html|http://h/e.png|http://h/e.png|2003-12-13T18:30:02Z", items.get(0));
        // absolute https links are kept as they are, like http ones
        assertTrue(items.get(1), items.get(1).startsWith("S|https://h/s.html|https://h/s.png|"));
        // With youTube on, the media:content inside the group becomes the media link and the
        // group's thumbnail becomes the thumb.
        assertTrue(items.get(2), items.get(2).startsWith("Y||http://h/y.3gp|http://h/y.jpg|"));
    }
}
