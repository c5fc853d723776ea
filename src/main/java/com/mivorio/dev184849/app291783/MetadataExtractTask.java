/*
 * Reads media metadata with MediaMetadataRetriever in an AsyncTask background thread from the
 * first asset descriptor, then delivers it to the callback on the UI thread unless the task was
 * cancelled. A null descriptor or any runtime failure yields MediaMetadata.empty() instead of
 * null.
 */
package com.mivorio.dev184849.app291783;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Extracts media metadata in a background task from an Asset File Descriptor
 * and passes it to the listener. Empty metadata is returned if extraction fails.
 */
public final class MetadataExtractTask extends AsyncTask<AssetFileDescriptor, Void, MediaMetadata> implements TrackInfoTask {
	
	/**
	 * Cleared by onCancelled, so a cancelled task never calls back.
	 */
	private MediaMetadataCallback listener = null;
	
	/**
	 * @param listener receives the extracted metadata
	 */
	public MetadataExtractTask(MediaMetadataCallback listener) {
		this.listener = listener;
	}

	/**
	 * @param dataAddress
	 * @return The extracted metadata, or empty metadata if the first
	 * descriptor is null or extraction fails.
	 */
	private static MediaMetadata extractMetadata(AssetFileDescriptor... dataAddress) {
		// Expects at least one argument and reads only the first; a null first descriptor goes
		// straight to the empty result.
		if (dataAddress[0] != null) {
			MediaMetadataRetriever metaDataRetriever = new MediaMetadataRetriever();
			try {
				AssetFileDescriptor fileDescriptor = dataAddress[0];
				// Passing the start offset and length lets the retriever read just the asset's
				// slice of a larger file.
				metaDataRetriever.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(), fileDescriptor.getLength());
				
				// Artist falls back to the album artist when the artist key yields null. The other
				// fields pass through as the retriever's strings, which may be null; the duration
				// string is in milliseconds.
				return new MediaMetadataBuilder()
				.setTitle(metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
				.setArtist(metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ? metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
				.setAlbum(metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
				.setYear(metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
				.setDuration(metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
				.setGenre(metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
				.build();
			}
			catch (IllegalArgumentException iae) {
				iae.printStackTrace();
			}
			catch (RuntimeException rte) {
				// IllegalArgumentException, itself a RuntimeException, is caught just above.
				// Either way control moves on to release and then the empty result.
				rte.printStackTrace();
			}
			finally {
				try {
					// Runs whether extraction returned or threw, so the retriever is released once
					// it has been created.
					metaDataRetriever.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return MediaMetadata.empty();
	}

	@Override
	protected final MediaMetadata doInBackground(AssetFileDescriptor... dataAddress) {
		return extractMetadata(dataAddress);
	}
	
	@Override
	protected final void onPostExecute(MediaMetadata mediaData) {
		// A task cancelled after its background work finishes still reaches here, so the check
		// stops delivery.
		if (!this.isCancelled()) {
			if (listener != null) {
				listener.onMetadataExtracted(mediaData);
			}
		}
	}

	@Override
	protected final void onCancelled() {
        // Runs on the UI thread in place of onPostExecute; dropping the listener makes any later
        // delivery a no-op.
        listener = null;
    }
}
