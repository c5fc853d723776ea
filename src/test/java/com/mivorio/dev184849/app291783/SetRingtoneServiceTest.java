/*
 * Checks that the ringtone service copies a bundled audio asset into the public ringtones folder,
 * records it in the media store and makes it the default for the requested type, or broadcasts an
 * error when the asset cannot be read. setUp registers a provider under the "media" authority that
 * keeps inserted rows, and adds a zip to the app's assets so that sounds/tone.mp3 can be opened.
 * setSound registers a receiver, sends the service its intent, runs HostServices and returns the
 * one broadcast that must have arrived.
 */
package com.mivorio.dev184849.app291783;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
    /**
     * Prefix shared by the service's actions and extra names, completed with RINGTONE_SET, ERROR,
     * AUDIO_ITEM, AUDIO_FOLDER and RINGTONE_TYPE.
     */
    private static final String SERVICE = "com.mivorio.dev184849.app291783.SetRingtoneService.";
    private static final byte[] TONE = "ID3 tone bytes".getBytes();

    /** The phone's media store: keeps the inserted rows and answers their MIME type. */
    public static class MediaProvider extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ids count from 1, so the first insert returns uri/1 and getType maps id n back to rows
         * index n-1; an id outside 1..size throws.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }
        @Override public String getType(Uri uri) {
            return rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        /**
         * Queries always return an empty cursor with no columns, so a lookup for an existing row
         * finds none.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[0]); }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    private MediaProvider media;

    @Before
    public void setUp() throws Exception {
        // Registering under "media" routes MediaStore URIs, which use that authority, to this
        // provider.
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The bundled asset for the test: an apk holding assets/sounds/tone.mp3, added to the app's assets.
        File apk = tmp.newFile("sounds.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/sounds/tone.mp3"));
            zip.write(TONE);
        }
        // addAssetPath is not in the public SDK, so it is called by reflection; after it, the
        // app's AssetManager can open sounds/tone.mp3 from the zip.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(app.getAssets(), apk.getPath());
    }

    /** Runs the service for the intent Podcast6397 sends; returns what reaches a receiver with its filter. */
    private Intent setSound(String asset, int type) {
        // The receiver is registered before the service starts so that it is in place for the
        // broadcast; the filter accepts both the success and the error action.
        List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter(SERVICE + "RINGTONE_SET");
        filter.addAction(SERVICE + "ERROR");
        // Lets a broadcast that carries the default category match; one with no categories matches
        // either way.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        app.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { received.add(intent); }
        }, filter);
        Intent intent = new Intent(app, SetRingtoneService.class);
        intent.putExtra(SERVICE + "AUDIO_ITEM", new AudioItemBuilder().setTitle("Tone").setSource(asset).build());
        intent.putExtra(SERVICE + "AUDIO_FOLDER", "sounds");
        intent.putExtra(SERVICE + "RINGTONE_TYPE", type);
        app.startService(intent);
        HostServices.run();
        // Exactly one broadcast must have arrived once HostServices.run returns.
        assertEquals(1, received.size());
        return received.get(0);
    }

    @Test
    public void aBundledItemBecomesTheRingtone() throws Exception {
        assertEquals(SERVICE + "RINGTONE_SET", setSound("tone.mp3", RingtoneManager.TYPE_RINGTONE).getAction());
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // The default ringtone URI's id maps back to the provider's rows the same way getType
        // does.
        ContentValues row = media.rows.get((int) ContentUris.parseId(uri) - 1);
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The row is flagged as a ringtone and explicitly not as an alarm, and only the ringtone
        // default is set.
        assertEquals(Boolean.FALSE, row.getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        File copy = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        // The copy sits directly in the public Ringtones directory and its bytes equal TONE, so
        // the asset was copied unchanged.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), copy.getParentFile());
        assertArrayEquals(TONE, Files.readAllBytes(copy.toPath()));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void anItemThatCannotBeReadBroadcastsAnError() {
        Intent error = setSound("missing.mp3", RingtoneManager.TYPE_NOTIFICATION);
        assertEquals(SERVICE + "ERROR", error.getAction());
        // The message names the asset under its folder, and nothing reaches the media store or the
        // notification default.
        assertTrue(error.getStringExtra("com.mivorio.dev184849.app291783.extra.ERROR_MESSAGE").contains("sounds/missing.mp3"));
        assertTrue(media.rows.isEmpty());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
    }
}
