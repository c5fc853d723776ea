package com.mivorio.dev184849.app291783;

import android.os.AsyncTask;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import twitter4j.Paging;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Loads tweets in the background with the app's consumer and access keys. Results are kept in the
 * shared map by query and served from it unless forceRefresh. The REST base URL comes from
 * twitter4j's own settings (e.g. the system property twitter4j.restBaseURL).
 */
abstract class TwitterTask extends AsyncTask<String, Void, List> {
	final ConcurrentHashMap cache;
	final TwitterTaskCallback callback;
	final String consumerKey;
	final String consumerSecret;
	final String accessToken;
	final String accessTokenSecret;
	final Paging paging;
	final boolean forceRefresh;
	private Exception error;

	TwitterTask(ConcurrentHashMap aCache, TwitterTaskCallback aCallback, String aConsumerKey,
			String aConsumerSecret, String anAccessToken, String anAccessTokenSecret, Paging aPaging,
			boolean aForceRefresh) {
		cache = aCache;
		callback = aCallback;
		consumerKey = aConsumerKey;
		consumerSecret = aConsumerSecret;
		accessToken = anAccessToken;
		accessTokenSecret = anAccessTokenSecret;
		paging = aPaging;
		forceRefresh = aForceRefresh;
	}

	public abstract List loadUserTimeline(Twitter twitter, String... screenNames);

	/** Kept until onPostExecute, which hands it to the callback instead of a result. */
	final void reportError(Exception e) {
		error = e;
	}

	@Override
	protected final List doInBackground(String... screenNames) {
		String key = Arrays.toString(screenNames) + paging;
		if (!forceRefresh && cache.containsKey(key)) {
			return (List) cache.get(key);
		}
		ConfigurationBuilder config = new ConfigurationBuilder().setOAuthConsumerKey(consumerKey)
				.setOAuthConsumerSecret(consumerSecret).setOAuthAccessToken(accessToken)
				.setOAuthAccessTokenSecret(accessTokenSecret);
		Twitter twitter = new TwitterFactory(config.build()).getInstance();
		List items = loadUserTimeline(twitter, screenNames);
		if (items != null) {
			cache.put(key, items);
		}
		return items;
	}

	@Override
	protected final void onPostExecute(List items) {
		if (error != null) {
			callback.onTwitterTaskError(error);
		} else {
			callback.onTwitterTaskComplete(items);
		}
	}
}
