/*
 * Fetches one user's timeline through Twitter4J and turns it into TweetItem objects. Only the
 * first screen name is used, after trimming and dropping leading '@' signs, and the request is
 * paged when paging is set. Retweets are replaced by the tweets they repeat. The result is null
 * for a null name array, a null client, a cancel before the request or a failed request, which is
 * also reported; a cancel during conversion returns the items built so far.
 */
package com.mivorio.dev184849.app291783;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import twitter4j.Paging;
import twitter4j.Twitter;
import twitter4j.TwitterException;

final class UserTimelineTask extends TwitterTask {
	public UserTimelineTask(ConcurrentHashMap cache, TwitterTaskCallback callback,
			String consumerKey, String consumerSecret, String accessToken, String accessTokenSecret,
			Paging paging, boolean forceRefresh) {
		super(cache, callback, consumerKey, consumerSecret, accessToken, accessTokenSecret,
				paging, forceRefresh);
	}

	@Override
	public final List loadUserTimeline(Twitter twitter, String... screenNames) {
		int i = 0;
		List list = null;
		if (screenNames != null) {
			// At least one element is required; an empty array throws
			// ArrayIndexOutOfBoundsException.
			String screenName = screenNames[0];
			if (screenName != null && !screenName.equals("")) {
				screenName = screenName.trim();
				if (screenName != null) {
					// skip leading '@' characters
					for (; i < screenName.length() && screenName.charAt(i) == '@'; i++) {
					}
					// Example: "  @@alice " is trimmed to "@@alice", the loop stops at i = 2, and
					// the result is "alice".
					screenName = screenName.substring(i).trim();
				}
			}
			List userTimeline;
			if (twitter != null && !isCancelled()) {
				try {
					if (paging != null)
						userTimeline = twitter.getUserTimeline(screenName, paging);
					else
						userTimeline = twitter.getUserTimeline(screenName);
				} catch (TwitterException e) {
					e.printStackTrace();
					reportError(e);
					userTimeline = null;
				}
			} else {
				userTimeline = null;
			}
			if (userTimeline != null && twitter != null) {
				list = new ArrayList();
				for (twitter4j.Status status : (List<twitter4j.Status>) userTimeline) {
					if (isCancelled())
						break;
					// show the original tweet instead of the retweet
					if (status.isRetweet()) {
						twitter4j.Status retweetedStatus = status.getRetweetedStatus();
						if (retweetedStatus != null)
							status = retweetedStatus;
					}
					String profileImageUrl = status.getUser().getProfileImageURL().toString();
					if (profileImageUrl != null)
						list.add(new TweetItem(status, profileImageUrl));
				}
				return list;
			}
			list = null;
		}
		return list;
	}
}
