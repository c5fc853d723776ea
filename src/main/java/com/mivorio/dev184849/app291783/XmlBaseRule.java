/*
 * Passes a non-null feed-level base attribute to FeedStore as feed_xmlbase, where a trailing file
 * name and slash are trimmed; other indices are ignored.
 */
package com.mivorio.dev184849.app291783;

import com.a.a.a.a;
import com.a.a.a.c;

final class XmlBaseRule extends a {
	XmlBaseRule(AtomParser parser, c kind, String path, String... attributes) {
		super(kind, path, attributes);
	}

	@Override
	public final void a(int ruleType, String content, Object obj) {
		FeedStore store = (FeedStore)obj;
		switch (ruleType) {
		case 0: 
			if (content != null)
				store.putValue("feed_xmlbase", content);
			break;
		}
	}
}
