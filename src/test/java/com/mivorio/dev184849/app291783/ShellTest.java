/*
 * Exercises the app's shell: the section menu on Facebook31811 starting each kind of section, the
 * play mode chosen in the preferences reaching the episode screen, and the analytics opt-in
 * switching the tracker's hits off and on again. Menu items are looked up as UiHelper.SECTION_ID
 * plus the section's index.
 */
package com.mivorio.dev184849.app291783;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import com.google.analytics.tracking.android.ap;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Test
    public void eachKindOfSectionStartsFromTheMenu() throws Exception {
        Facebook31811 web = Robolectric.buildActivity(Facebook31811.class).setup().get();
        RoboMenu menu = new RoboMenu(web);
        web.onCreateOptionsMenu(menu);
        // SECTION_ID + n addresses the section at index n; index 3 is the call section.
        assertEquals("Call Us", menu.findItem(UiHelper.SECTION_ID + 3).getTitle().toString());
        ShadowActivity shadow = shadowOf(web);

        // Index 0 opens the podcast activity, index 2 an email and index 3 the dialer.
        shadow.clickMenuItem(UiHelper.SECTION_ID);
        assertEquals(Podcast6397.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadow.clickMenuItem(UiHelper.SECTION_ID + 2);
        Intent email = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:podcast@example.com", email.getDataString());
        assertEquals("About the podcast", email.getStringExtra(Intent.EXTRA_SUBJECT));

        shadow.clickMenuItem(UiHelper.SECTION_ID + 3);
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:800-555-0100", dial.getDataString());

        // The section's icon comes through IconLoader into the item's view, whose tag it clears.
        ImageView icon = (ImageView) menu.findItem(UiHelper.SECTION_ID + 1).getActionView();
        // The icon arrives asynchronously, so the loop sleeps 20 ms and idles the main looper up
        // to 250 times, about five seconds, until a drawable is set.
        for (int i = 0; i < 250 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(icon.getDrawable());
        assertNull(icon.getTag());
    }

    @Test
    public void playModeChosenInPreferencesIsWhatTheEpisodeScreenReads() throws Exception {
        // With nothing chosen yet, the mode read is STREAM.
        assertEquals(PlayMode.STREAM, PodcastPreferences.getPlayMode(RuntimeEnvironment.getApplication()));
        PodcastPreferences prefs = Robolectric.buildActivity(PodcastPreferences.class).setup().get();
        ((ListPreference) prefs.findPreference("play_mode")).setValue("DOWNLOAD");
        HostServices.install();
        Podcast6397_Episode episode = Robolectric.buildActivity(Podcast6397_Episode.class).setup().get();
        assertEquals(PlayMode.DOWNLOAD, episode.playMode);
    }

    @Test
    public void turningAnalyticsOffStopsTheTrackersSends() {
        Context app = RuntimeEnvironment.getApplication();
        Analytics.initialize(app);
        // hits is the tracker's live list, so its last element is always the latest hit, formatted
        // "event category/action/label/value", with a null value here.
        List<String> hits = ap.a(app).a("UA-XXXXXXXX-X").hits;
        Analytics.trackEvent("Podcast", "Play", "Podcast6397");
        assertEquals("event Podcast/Play/Podcast6397/null", hits.get(hits.size() - 1));

        PodcastPreferences prefs = Robolectric.buildActivity(PodcastPreferences.class).setup().get();
        CheckBoxPreference optIn = (CheckBoxPreference) prefs.findPreference("analytics_enabled");
        // The listener returns true, accepting the change, and setChecked then stores it; the
        // event and session calls after this must leave the hit count unchanged.
        assertTrue(optIn.getOnPreferenceChangeListener().onPreferenceChange(optIn, false));
        optIn.setChecked(false);
        // The opt-out itself is the last event sent.
        assertEquals("event Analytics/Disabled in Prefs/com.mivorio.dev184849.app291783/null", hits.get(hits.size() - 1));
        int sent = hits.size();
        Analytics.trackEvent("Podcast", "Refresh", "Podcast6397");
        Analytics.startSession(app, "Website");
        assertEquals(sent, hits.size());

        // Calling the listener alone with true sends the Enabled event, so the tracker records
        // hits again.
        optIn.getOnPreferenceChangeListener().onPreferenceChange(optIn, true);
        assertEquals("event Analytics/Enabled in Prefs/com.mivorio.dev184849.app291783/null", hits.get(hits.size() - 1));
    }
}
