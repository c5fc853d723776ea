/*
 * Robolectric tests of ad selection and interstitial pacing. The first test checks that AdMob is
 * the first network AdManager2 hands out. It also checks that the fallback loads AdMob only at the
 * first index until the index is reset, and that test mode leaves no network. The second test
 * drives an InterstitialAdController whose load state and preload are faked through arrays, and
 * checks the expiry and event count it stores in shared preferences.
 */
package com.mivorio.dev184849.app291783;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void managersChooseAdMobAndFallBackToItOnlyAtTheFirstIndex() {
        assertTrue(AdRandomizer.getRandomAd() instanceof AdMobBanner);
        AdManager2 manager = new AdManager2();
        AdNetwork adMob = manager.getNextNetwork();
        assertTrue(adMob instanceof AdNetworkBase);
        assertSame(manager, adMob.callback);

        FrameLayout container = new FrameLayout(Robolectric.buildActivity(Activity.class).get());
        // testMode serves as a marker: a fallback load through AdMob sets it false, and a call
        // that loads nothing leaves it true.
        adMob.testMode = true;
        manager.loadFallbackAd(null);            // no container: the index stays
        manager.loadFallbackAd(container);       // index 1: AdMob
        assertFalse(adMob.testMode);
        adMob.testMode = true;
        manager.loadFallbackAd(container);       // index 2 and on: none
        assertTrue(adMob.testMode);
        // Resetting the index makes the next fallback load go through AdMob again.
        manager.resetFallbackIndex();
        manager.loadFallbackAd(container);
        assertFalse(adMob.testMode);

        AdManager2.setTestMode(true);            // AdMob is off in test mode, and no other network is on
        try {
            assertNull(manager.getNextNetwork());
        } finally {
            AdManager2.setTestMode(false);
        }
    }

    @Test
    public void interstitialShowsWhenLoadedAndOnlyAfterItsExpiry() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // One-element arrays let the anonymous subclass read a flag the test changes and count its
        // preloads.
        boolean[] loaded = { true };
        int[] preloads = { 0 };
        InterstitialAdController ad = new InterstitialAdController() {
            protected boolean isAdLoaded() { return loaded[0]; }
            protected boolean preloadAd(Activity a) { preloads[0]++; return true; }
            protected void resetAd() { }
        };
        SharedPreferences prefs = activity.getSharedPreferences("com.mivorio.dev184849.app291783.interstitial", 0);
        long before = System.currentTimeMillis();
        assertTrue(ad.maybeShowAd(activity));
        long expiry = prefs.getLong("interstitialAdExpiration", -1);
        // The stored expiry must be 900000 ms, or 15 minutes, after the show, bounded by the clock
        // readings before and after the call.
        assertTrue(expiry >= before + 900000 && expiry <= System.currentTimeMillis() + 900000);
        int events = prefs.getInt("interstitialAdEventCount", 0);
        assertTrue(events >= 2 && events <= 4);
        assertEquals(1, preloads[0]);

        assertFalse(ad.maybeShowAd(activity));
        // Moves the expiry into the past, so only the loaded flag decides the next two calls.
        prefs.edit().putLong("interstitialAdExpiration", System.currentTimeMillis() - 1).commit();
        loaded[0] = false;
        assertFalse(ad.maybeShowAd(activity));
        loaded[0] = true;
        assertTrue(ad.maybeShowAd(activity));
        assertEquals(2, preloads[0]);
        // The app's AdMob stand-in loads no ad, so it is never shown.
        assertFalse(AdRandomizer.getRandomAd().maybeShowAd(activity));
    }
}
