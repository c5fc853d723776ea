package com.mivorio.dev184849.app291783;

import twitter4j.Status;

/**
 * One tweet of a timeline with its author's profile image URL.
 */
final class TweetItem {
	final Status status;
	final String profileImageUrl;

	TweetItem(Status aStatus, String aProfileImageUrl) {
		status = aStatus;
		profileImageUrl = aProfileImageUrl;
	}
}
