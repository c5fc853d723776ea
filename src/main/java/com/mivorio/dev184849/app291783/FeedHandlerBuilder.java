package com.mivorio.dev184849.app291783;

import com.a.a.a.a;
import com.a.a.a.b;
import com.a.a.a.c;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

final class FeedHandlerBuilder {
	/**
	 * Adds the format's item and extra rules, its media rules when media is supported (with group
	 * thumbnails and media content when groupMedia is set), its group rules for YouTube feeds, and
	 * a rule that saves the entry and resets the store at the end of each item.
	 */
	void addHandler(ArrayList<b> rules, BaseItemRules handler, boolean mediaSupport, boolean youTube, boolean groupMedia) {
		Map paths = handler.getFieldPaths();
		for (Iterator it = paths.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry)it.next();
			if (!"ITEM".equals(e.getKey()))
				ParserRegistry.addTextRule(rules, (String)e.getKey(), (String)e.getValue());
		}
		handler.addExtraRules(rules);
		if (mediaSupport)
			handler.addMediaRules(rules, groupMedia, groupMedia);
		if (youTube)
			handler.addGroupRules(rules);
		rules.add(new a(c.TAG, (String)paths.get("ITEM")) {
			@Override
			public void a(boolean start, Object store) {
				if (!start) {
					((FeedStore)store).save();
					((FeedStore)store).reset();
				}
			}
		});
	}
}
