package com.mivorio.dev184849.app291783;

import java.io.FilterInputStream;
import java.io.InputStream;

/** Wraps the HTTP response stream that RssService sniffs and parses. */
final class FeedInputStream extends FilterInputStream {
	FeedInputStream(InputStream in) {
		super(in);
	}
}
