package com.mivorio.dev184849.app291783;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.a.a.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time. The two static
 * fields are shared by every instance of this service.
 */
public class RssService extends IntentService {
	private static a_2 activeParser = null;
	private static int activeRequests = 0;
	// Set in onHandleIntent
	private long channelId = -1;
	private String feedUrl = "";
	// For displaying error messages to the UI
	private WeakReference handler=null;
	// Holds the Handler strongly; the WeakReference alone let it be collected and errors be lost.
	private Handler errorHandler = null;
	private FeedStore feedStore = null;
	private FeedHandlerBuilder handlerBuilder = new FeedHandlerBuilder();

	public RssService() {
		super("RssService");
	}
	
	/**
	 * Does nothing when no Handler is set or it has been cleared; otherwise posts the message to
	 * the Handler's thread.
	 */
	private void showError(final String errorMsg)
	{
		if (handler!=null)
		{
			Handler h = (Handler)handler.get();
			if (h!=null)
				h.post(new ErrorPoster(this, errorMsg));
		}
	}

	@Override public void onCreate()
	{
    	super.onCreate();
    	// A Handler made in onCreate is bound to the thread running onCreate, so posted errors run
    	// there rather than on the worker thread.
    	errorHandler = new Handler();
    	handler = new WeakReference(errorHandler);
	}
	@Override public void onDestroy()
	{
		// Clears the static parser so the next service instance does not start with a stale one.
		if (activeParser != null)
		{
			activeParser.a();
			activeParser = null;
		}
		// Quits IntentService's worker thread, which otherwise outlives the service.
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent i) {
		Bundle params = i.getExtras();
		// Reset for each intent. With no extras nothing else runs and no broadcasts are sent.
		feedUrl = "";
		if(params != null) {
			// Extract params
			this.channelId = params.getLong("CHANNEL_ID");
			this.feedUrl = params.getString("URL");
			// Whether media elements are supported
			boolean bMediaSupport = params.getBoolean("MEDIA_SUPPORT");
			boolean bIsFlickrActivity = params.getBoolean("FLICKR_ACTIVITY", false);
			// YouTube feeds turn off media support for the handlers
			boolean bIsYouTubeFeed = params.getBoolean("YOU_TUBE_FEED", false);
			if (bIsYouTubeFeed)
				bMediaSupport = false;
			{
				// Notify starting of feed
				Intent intent = new Intent();
				// Paired with FEED_PROCESSED below; both carry the same URL extra.
				intent.setAction("com.mivorio.dev184849.app291783.intent.action.FEED_STARTING");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("URL", feedUrl);
				intent.putExtra("STARTING", true);
				sendBroadcast(intent);
			}
			// FEED_PROCESSED is broadcast only when this count returns to zero.
			activeRequests++;
			a_2 prevParser = activeParser;
			if (!bIsFlickrActivity)
			{
				// Normal, non-flickr activity feed
				ContentResolver cr = getContentResolver();

				boolean bPinterestFeed = (feedUrl != null) && (!feedUrl.equals("")) && feedUrl.contains("www.pinterest.com");
				
				// Media stays enabled in the store for YouTube feeds even though the handlers were
				// told to turn it off.
				feedStore = new FeedStore(cr, channelId, bMediaSupport || bIsYouTubeFeed, bPinterestFeed);
				System.setProperty("httpclient.useragent", "Mozilla/5.0 (com.mivorio.dev184849.app291783)");
				HttpClient client = new DefaultHttpClient();
				HttpParams httpParams = client.getParams();
				try
				{
					HttpGet request = new HttpGet(feedUrl);
		            // Socket timeout
		            HttpConnectionParams.setSoTimeout(httpParams, 10000);

		            httpParams.setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/5.0 (com.mivorio.dev184849.app291783)");
		            // Don't follow redirects
		            httpParams.setParameter(ClientPNames.HANDLE_REDIRECTS, false);

					HttpResponse response = client.execute(request);

					InputStream is = response.getEntity().getContent();
					Header contentEncoding = response.getFirstHeader("Content-Encoding"); 
					// Only a declared gzip encoding is unpacked; any other encoding is passed
					// through unchanged.
					if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
						is = new GZIPInputStream(is);
					// Need to read the first bit from the stream to figure out if it's RSS, RDF or ATOM
					PushbackInputStream pst = null;
					FeedInputStream wrapper = null;
					try {
						wrapper = new FeedInputStream(is);
						// The pushback size must be at least the sniff buffer size (both 1024) so
						// every sniffed byte can be unread.
						pst = new PushbackInputStream(wrapper, 1024);
						byte[] bufFirstBit = new byte[1024];
						// One read may return fewer than 1024 bytes, so a format marker can be
						// missed. On an empty stream it returns -1 and nothing is unread. The
						// String below decodes the whole array, including unfilled zero bytes.
						int nBytesRead = pst.read(bufFirstBit);
						String strFirstBit = new String(bufFirstBit);
						boolean bRDF = strFirstBit.contains("<rdf:RDF");
						boolean bAtom = strFirstBit.contains("<feed");
						boolean bRSS = strFirstBit.contains("<rss");
						// Restore the bytes to the stream
						if (nBytesRead > 0)
							pst.unread(bufFirstBit, 0, nBytesRead);
						// If the format can't be determined, try both RSS and Atom
						if ((bRDF == false) && (bAtom == false) && (bRSS == false))
						{
							// With no marker found, both RSS and Atom handlers are added.
							bRSS = true;
							bAtom = true;
						}

						// Create our own handler instances and pass them to the parser
						ArrayList<com.a.a.a.b> allHandlers = new ArrayList<com.a.a.a.b>();

						// The flags are not exclusive. Every matching format adds its handlers, in
						// RDF, RSS, Atom order.
						if (bRDF)
						{
							// Use RDF handler
							handlerBuilder.addHandler(allHandlers, new RdfHandler(), bMediaSupport, bIsYouTubeFeed, true);
							handlerBuilder.addHandler(allHandlers, new RdfExtensionHandler(), bMediaSupport, bIsYouTubeFeed, true);
						}
						if (bRSS)
							handlerBuilder.addHandler(allHandlers, new RssParser(bMediaSupport), bMediaSupport, bIsYouTubeFeed, true);
						if (bAtom)
							handlerBuilder.addHandler(allHandlers, new AtomParser(), bMediaSupport, bIsYouTubeFeed, true);

						// This is a list of all the handlers we want to use during parsing!
						com.a.a.a.b[] customHandlers = allHandlers.toArray(new com.a.a.a.b[allHandlers.size()]);
						// Create the parser with the chosen handlers
						a_2 newActiveParser = new a_2(customHandlers);
						// Published in the static field so onDestroy can reach the parser while
						// parsing runs.
						prevParser = activeParser;
						activeParser = newActiveParser;
						// Parse the stream into the feed store
						newActiveParser.a(pst, feedStore);
					}					
					catch (com.a.a.d e)
					{
						showError(getString(R.string.error_parsing_xml));
					}
					catch (Exception e)
					{
						// Other failures while reading or parsing the stream show the same message
						showError(getString(R.string.error_parsing_xml));
					}
					finally
					{
						// Closing pst also closes the streams it wraps; is is then closed
						// directly.
						if (pst != null)
							pst.close();
						is.close();						
					}
				}
				catch (UnknownHostException e)
				{
					// Must come before IOException, since UnknownHostException is a subclass of
					// it.
					showError(getString(R.string.unable_to_resolve_host));
				}
				catch (IOException e)
				{
					showError(e.getMessage());
				}
				catch (IllegalArgumentException e)
				{
					showError(e.getMessage());
				}
				catch (IllegalStateException e)
				{
					showError(getString(R.string.invalid_url_unable_to_process_data));
				}
			}
			else
			{
				// Flickr activity feed
				ContentResolver cr = getContentResolver();
				// Flickr feeds always get media support and no Pinterest handling. No format
				// sniffing is done; only the RSS handler is used.
				feedStore = new FeedStore(cr, channelId, true, false);
				// Here the user agent is set only as a system property, not on the client params.
				System.setProperty("httpclient.useragent", "com.mivorio.dev184849.app291783");
				HttpClient client = new DefaultHttpClient();
				HttpParams httpParams = client.getParams();
				try
				{
					HttpGet request = new HttpGet(feedUrl);
		            // Socket timeout
		            HttpConnectionParams.setSoTimeout(httpParams, 10000);

		            // Don't follow redirects
		            httpParams.setParameter(ClientPNames.HANDLE_REDIRECTS, false);

					HttpResponse response = client.execute(request);

					InputStream is = response.getEntity().getContent();
					Header contentEncoding = response.getFirstHeader("Content-Encoding"); 
					if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) 
						is = new GZIPInputStream(is);

					PushbackInputStream pst = null;
					try {
						pst = new PushbackInputStream(is, 1024);

						// Create our own handler instances and pass them to the parser
						ArrayList<com.a.a.a.b> allHandlers = new ArrayList<com.a.a.a.b>();

						//Default RSS handler
						handlerBuilder.addHandler(allHandlers, new RssParser(true), true, false, false);

						com.a.a.a.b[] customHandlers = allHandlers.toArray(new com.a.a.a.b[allHandlers.size()]);
						// Create the parser with the chosen handlers
						a_2 newActiveParser = new a_2(customHandlers);
						activeParser = newActiveParser;
						// Parse the stream into the feed store
						newActiveParser.a(pst, feedStore);
					}					
					catch (com.a.a.d e)
					{
						// If we couldn't validate the XML then we weren't able to parse the stream
						showError(getString(R.string.error_parsing_xml));
					}
					catch (Exception e)
					{
						// Other failures while parsing are ignored
					}
					finally
					{
						if (pst != null)
							pst.close();
						is.close();						
					}
				} 
				catch (UnknownHostException e)
				{
					showError(getString(R.string.unable_to_resolve_host));
				}
				catch (IOException e)
				{
					showError(e.getMessage());
				}
				catch (IllegalArgumentException e)
				{
					showError(e.getMessage());
				}
				catch (IllegalStateException e)
				{
					showError(getString(R.string.invalid_url_unable_to_process_data));
				}
			}
			// Also reached after each caught failure, so FEED_PROCESSED follows errors too.
			activeRequests--;
			if (activeRequests == 0)
			{
				// Feed finished processing
				Intent intent = new Intent();
				intent.setAction("com.mivorio.dev184849.app291783.intent.action.FEED_PROCESSED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("URL", feedUrl);
				intent.putExtra("STARTING", false);
				sendBroadcast(intent);
			}
			// Release the parser
			if (activeParser != null)
				activeParser = null;
		}
	}
}
