/*
 * Describes where an Atom feed's data sits, as slash-joined paths whose steps carry their
 * namespace in brackets. getFieldPaths maps each item field to a path under the entry path, and
 * addExtraRules appends rules for the feed logo, the feed's and each entry's xml:base attribute,
 * and the entries' link elements.
 */
package com.mivorio.dev184849.app291783;

import com.a.a.a.a;
import com.a.a.a.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AtomParser extends BaseItemRules {
	private static final String FEED = "/[http://www.w3.org/2005/Atom]feed";
	private static final String XML_BASE = "[http://www.w3.org/XML/1998/namespace]base";

	@Override
	public final Map getFieldPaths() {
		HashMap paths = new HashMap();
		paths.put("title", getItemPath() + "/[http://www.w3.org/2005/Atom]title");
		paths.put("description", getItemPath() + "/[http://www.w3.org/2005/Atom]summary");
		paths.put("content", getItemPath() + "/[http://www.w3.org/2005/Atom]content");
		paths.put("pubdate", getItemPath() + "/[http://www.w3.org/2005/Atom]published");
		paths.put("updated", getItemPath() + "/[http://www.w3.org/2005/Atom]updated");
		// ITEM is the entry path itself; every other key names one child element of an entry.
		paths.put("ITEM", getItemPath());
		return paths;
	}

	@Override
	public final void addExtraRules(ArrayList rules) {
		ParserRegistry.addTextRule(rules, "channel_image", FEED + "/[http://www.w3.org/2005/Atom]logo");
		rules.add(new XmlBaseRule(this, c.ATTRIBUTE, FEED, XML_BASE));
		// An entry's own xml:base is joined to the feed's.
		rules.add(new a(c.ATTRIBUTE, getItemPath(), XML_BASE) {
			@Override
			public void a(int index, String value, Object store) {
				// A missing attribute stores nothing, so any value already held under xmlbase
				// stays.
				if (value != null)
					((FeedStore)store).putValue("xmlbase", value);
			}
		});
		rules.add(new LinkRule(this, c.ATTRIBUTE, getItemPath() + "/[http://www.w3.org/2005/Atom]link", "rel", "type", "href"));
	}

	@Override
	public final String getItemPath() {
		return FEED + "/[http://www.w3.org/2005/Atom]entry";
	}
}
