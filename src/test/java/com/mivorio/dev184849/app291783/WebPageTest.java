/*
 * Tests the app's web page activity. open builds it with an optional navigation page extra and an
 * optional saved state bundle, and takes it through the whole lifecycle to visible. The tests
 * check which URL it loads, that refresh reloads, that back walks the WebView history before
 * finishing, and which link schemes leave the WebView for another app.
 */
package com.mivorio.dev184849.app291783;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private static final String ASSET_PAGE = "file:///android_asset/Facebook31811/index.html";
    private static final String OTHER_PAGE = "http://127.0.0.1:1/other.html";

    private static Facebook31811 open(String navigationPage, Bundle state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Facebook31811.class);
        if (navigationPage != null) {
            intent.putExtra("com.mivorio.dev184849.app291783.NAVIGATION_PAGE", navigationPage);
        }
        ActivityController<Facebook31811> controller = Robolectric.buildActivity(Facebook31811.class, intent);
        // A non-null state restores the activity as after it was recreated; null starts it fresh.
        return controller.create(state).start().postCreate(state).resume().visible().get();
    }

    @Test
    public void theSectionOpensItsPageAndRefreshReloadsIt() throws Exception {
        Facebook31811 web = open(null, null);
        String page = web.getString(R.string.Facebook31811_webview_content);
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
        // Opening the asset fails with an IOException unless the default page is a file under the
        // app's assets.
        web.getAssets().open(page.substring("file:///android_asset/".length())).close();
        shadowOf(web).clickMenuItem(R.id.refresh);
        assertEquals(1, shadowOf(web.webView).getReloadInvocations());
    }

    @Test
    public void aNavigationPageMustStayInsideItsFolder() {
        // A page inside the folder wins over the saved page; one that climbs out gets the default.
        Bundle state = new Bundle();
        Facebook31811 before = open(null, null);
        shadowOf(before.webView).pushEntryToHistory(OTHER_PAGE);
        // The saved state now names OTHER_PAGE as its current URL.
        before.webView.saveState(state);
        // "/index.html" is taken inside the folder and wins over the saved OTHER_PAGE.
        assertEquals(ASSET_PAGE, open("/index.html", state).webView.getUrl());
        // With no navigation page, the saved history is restored.
        assertEquals(OTHER_PAGE, open(null, state).webView.getUrl());
        // "/../x" would climb out of the folder, so the default page loads instead.
        Facebook31811 outside = open("/../x", null);
        assertEquals(outside.getString(R.string.Facebook31811_webview_content), outside.webView.getUrl());
    }

    @Test
    public void backWalksTheHistoryBeforeLeaving() {
        Facebook31811 web = open(null, null);
        // The opened page, then a link followed from it.
        shadowOf(web.webView).pushEntryToHistory(ASSET_PAGE);
        shadowOf(web.webView).pushEntryToHistory(OTHER_PAGE);
        // The first back returns to the opened page and leaves the activity running; the second,
        // with no history left, finishes it.
        back(web);
        assertEquals(ASSET_PAGE, web.webView.getUrl());
        assertFalse(web.isFinishing());
        back(web);
        assertTrue(web.isFinishing());
    }

    private static void back(Facebook31811 web) {
        // A full key press, down then up, as the system sends it.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void webPagesStayAndOtherSchemesGoToTheSystem() {
        Facebook31811 web = open(null, null);
        WebView view = web.webView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        // http, https and file URLs give false, so the WebView loads them itself and no activity
        // is started.
        assertFalse(client.shouldOverrideUrlLoading(view, OTHER_PAGE));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://127.0.0.1/"));
        assertFalse(client.shouldOverrideUrlLoading(view, ASSET_PAGE));
        assertNull(shadowOf(web).getNextStartedActivity());
        for (String url : new String[] { "mailto:podcast@example.com", "tel:800-555-0100", "market://details?id=x" }) {
            // Any other scheme gives true and starts ACTION_VIEW with the same URL as its data.
            assertTrue(client.shouldOverrideUrlLoading(view, url));
            Intent sent = shadowOf(web).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals(url, sent.getDataString());
        }
    }
}
