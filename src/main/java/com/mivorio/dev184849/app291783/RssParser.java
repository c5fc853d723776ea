/*
 * RSS rules: fixed element paths under /rss/channel/item for the text fields, plus a channel image
 * rule and, when requested, a media content rule added in addExtraRules. The constructor flag
 * controls only that extra rule; addMediaRules takes its own flag.
 */
package com.mivorio.dev184849.app291783;

import com.a.a.a.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class RssParser extends BaseItemRules {
	private boolean withMediaContent = false;
	
	public RssParser(boolean withMediaContent) {
		super();
		this.withMediaContent = withMediaContent;
	}
	
	@Override
	public final Map getFieldPaths() {
		// A new map on each call, so callers may change it without affecting later calls.
		HashMap paths = new HashMap();
		paths.put("title", "/rss/channel/item/title");
		paths.put("link", "/rss/channel/item/link");
		paths.put("description", "/rss/channel/item/description");
		paths.put("pubdate", "/rss/channel/item/pubDate");
		paths.put("encoded", "/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");
		paths.put("ITEM", getItemPath());
		return paths;
	}

	@Override
	public final void addExtraRules(ArrayList rules) {
		ParserRegistry.addTextRule(rules, "channel_image", "/rss/channel/image/url");	
		if (this.withMediaContent)
			rules.add(new MediaContentRule(this, c.ATTRIBUTE, "/rss/channel/item/[http://search.yahoo.com/mrss/]content", new String[] { "url", "type" }));
	}

	@Override
	public final String getItemPath() {
		return "/rss/channel/item";
	}

}
