/*
 * onHandleIntent runs on the IntentService worker thread, which handles one intent at a time. It
 * reads the item and the sound type, then calls setSound, which picks the folder and MediaStore
 * flag, copies the audio, registers the copy and makes it the default. Every exception, including
 * a bad type or a missing item, becomes an ERROR broadcast.
 */
package com.mivorio.dev184849.app291783;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an item's audio (an asset in the audio folder, or its local or downloaded file) to the
 * public ringtones, notifications or alarms folder, adds it to the MediaStore and makes it the
 * default sound of that type. Broadcasts RINGTONE_SET, or ERROR with the failure's message.
 */
public class SetRingtoneService extends IntentService {
	static final String EXTRA_AUDIO_ITEM = "com.mivorio.dev184849.app291783.SetRingtoneService.AUDIO_ITEM";
	static final String EXTRA_AUDIO_FOLDER = "com.mivorio.dev184849.app291783.SetRingtoneService.AUDIO_FOLDER";
	static final String EXTRA_RINGTONE_TYPE = "com.mivorio.dev184849.app291783.SetRingtoneService.RINGTONE_TYPE";
	static final String BROADCAST_RINGTONE_SET = "com.mivorio.dev184849.app291783.SetRingtoneService.RINGTONE_SET";
	static final String BROADCAST_ERROR = "com.mivorio.dev184849.app291783.SetRingtoneService.ERROR";

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// A missing extra, or one that is not an AudioItem, gives null here and ends in an
			// ERROR broadcast.
			AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
			if (item == null) {
				throw new IllegalArgumentException(getString(R.string.error_invalid_parameters));
			}
			// Without the extra, the sound is set as the ringtone.
			int type = intent.getIntExtra(EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
			setSound(item, intent.getStringExtra(EXTRA_AUDIO_FOLDER), type);
			Intent done = new Intent(BROADCAST_RINGTONE_SET);
			done.addCategory(Intent.CATEGORY_DEFAULT);
			done.putExtra(EXTRA_RINGTONE_TYPE, type);
			sendBroadcast(done);
		} catch (Exception e) {
			e.printStackTrace();
			Intent error = new Intent(BROADCAST_ERROR);
			error.addCategory(Intent.CATEGORY_DEFAULT);
			// Falls back to toString when the exception has no message.
			error.putExtra("com.mivorio.dev184849.app291783.extra.ERROR_MESSAGE", e.getMessage() != null ? e.getMessage() : e.toString());
			sendBroadcast(error);
		}
	}

	private void setSound(AudioItem item, String folder, int type) throws IOException {
		String directory;
		String flag;
		// An unknown type is rejected before any file is opened or copied.
		switch (type) {
		case RingtoneManager.TYPE_ALARM:
			directory = Environment.DIRECTORY_ALARMS;
			flag = MediaStore.Audio.Media.IS_ALARM;
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			directory = Environment.DIRECTORY_NOTIFICATIONS;
			flag = MediaStore.Audio.Media.IS_NOTIFICATION;
			break;
		case RingtoneManager.TYPE_RINGTONE:
			directory = Environment.DIRECTORY_RINGTONES;
			flag = MediaStore.Audio.Media.IS_RINGTONE;
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}

		InputStream in;
		String name;
		if (item.isAsset()) {
			String path = item.getUri();
			// The folder is added only when it is non-empty: folder "sounds" and uri "bell.mp3"
			// give the path "sounds/bell.mp3" and the name "bell.mp3".
			if (folder != null && folder.length() > 0) {
				path = folder + "/" + path;
			}
			in = getAssets().open(path);
			name = new File(path).getName();
		} else {
			File source = getSourceFile(item);
			in = new FileInputStream(source);
			name = source.getName();
		}

		File dir = Environment.getExternalStoragePublicDirectory(directory);
		// The result of mkdirs is ignored; if the folder cannot be made, opening the target below
		// throws.
		dir.mkdirs();
		// The copy keeps the source's name, so a file of the same name already in that folder is
		// overwritten.
		File target = new File(dir, name);
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}

		// The MIME type comes from the extension, so "bell.mp3" gives "mp3" and then "audio/mpeg".
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(target).toString());
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "audio/*");
		values.put(MediaStore.MediaColumns.SIZE, target.length());
		values.put(MediaStore.Audio.Media.ARTIST, item.getArtist());
		// Only the column that matches the flag chosen in the switch is set to true.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE.equals(flag));
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION.equals(flag));
		values.put(MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_ALARM.equals(flag));
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		ContentResolver resolver = getContentResolver();
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(target.getAbsolutePath());
		// An existing row for the same path is removed first, so setting the same sound again
		// leaves one entry.
		resolver.delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[] { target.getAbsolutePath() });
		// A null insert result becomes an IOException and so an ERROR broadcast.
		Uri uri = resolver.insert(contentUri, values);
		if (uri == null) {
			throw new IOException("Unable to add " + name + " to the media store");
		}
		RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
	}

	// A local item is its own file; any other item is read from its downloaded copy in the cache.
	private File getSourceFile(AudioItem item) throws FileNotFoundException {
		String path = item.isLocal() ? item.getUri() : new AudioCacheMap().getPath(item.getUrl());
		File file = new File(path.replaceFirst("^file://", ""));
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		return file;
	}
}
