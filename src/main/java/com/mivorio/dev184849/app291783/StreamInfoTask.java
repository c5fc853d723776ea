/*
 * doInBackground fetches the status page and passes its text to parse. onPostExecute hands the
 * result to the listener on the main thread. Cancelling through TrackInfoTask.cancel drops the
 * listener and stops reading between chunks, so a cancelled task reports nothing. Every failure
 * gives the shared empty stats, never null.
 */
package com.mivorio.dev184849.app291783;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a live stream's statistics from its Shoutcast server's status page (/7.html on the stream's
 * host). A page that cannot be read or parsed gives StreamStats.empty().
 */
final class StreamInfoTask extends AsyncTask<String, Void, StreamStats> implements TrackInfoTask {
    /**
     * DOTALL lets the body span lines, and the lazy match stops at the first closing tag.
     */
    private static final Pattern BODY = Pattern.compile("<body[^>]*>(.*?)</body>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private MetadataCallback listener;

    StreamInfoTask(MetadataCallback listener) {
        this.listener = listener;
    }

    @Override
    protected StreamStats doInBackground(String... urls) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(new URL(urls[0]), "/7.html").openConnection();
            // Shoutcast answers a non-browser agent with the stream instead of the page.
            con.setRequestProperty("User-Agent", "Mozilla/5.0");
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            // Any answer other than 200 gives empty stats.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return StreamStats.empty();
            }
            StringBuilder page = new StringBuilder();
            // ISO-8859-1 maps every byte to one char, so decoding never fails on unexpected bytes.
            Reader in = new InputStreamReader(con.getInputStream(), "ISO-8859-1");
            try {
                char[] buf = new char[1024];
                int n;
                // Reading stops once at least 8192 chars are held, at the end of the stream, or on
                // cancel.
                while (page.length() < 8192 && (n = in.read(buf)) != -1 && !isCancelled()) {
                    page.append(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return parse(page.toString());
        } catch (IOException e) {
            return StreamStats.empty();
        } catch (RuntimeException e) {
            return StreamStats.empty();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    // "<body>current,status,peak,max,unique,bitrate,song title</body>"; the title may hold commas.
    static StreamStats parse(String page) {
        Matcher m = BODY.matcher(page);
        // Tags are removed and the split is limited to 7 parts: "12,1,40,100,9,128,Song, Live"
        // gives "Song, Live" as the title.
        String[] fields = (m.find() ? m.group(1) : page).replaceAll("<[^>]*>", "").trim().split(",", 7);
        // A page with fewer than 7 fields gives empty stats.
        if (fields.length < 7) {
            return StreamStats.empty();
        }
        try {
            StreamStatsBuilder b = new StreamStatsBuilder();
            b.currentListeners = Integer.parseInt(fields[0].trim());
            b.status = Integer.parseInt(fields[1].trim());
            b.peakListeners = Integer.parseInt(fields[2].trim());
            b.maxListeners = Integer.parseInt(fields[3].trim());
            b.uniqueListeners = Integer.parseInt(fields[4].trim());
            b.bitrate = Integer.parseInt(fields[5].trim());
            return b.withSongTitle(fields[6].trim()).build();
        } catch (NumberFormatException e) {
            return StreamStats.empty();
        }
    }

    @Override
    protected void onPostExecute(StreamStats stats) {
        // Nothing is delivered once the task is cancelled.
        if (!isCancelled() && listener != null) {
            listener.onMetadata(stats);
        }
    }

    @Override
    protected void onCancelled() {
        listener = null;
    }
}
