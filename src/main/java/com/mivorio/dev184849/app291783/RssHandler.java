package com.mivorio.dev184849.app291783;

import java.util.ArrayList;
import java.util.Map;

/** The RSS 2.0 handler: carries RssParser's rules. */
final class RssHandler extends BaseItemRules {
	private final RssParser rules;

	RssHandler(boolean withMediaContent) {
		rules = new RssParser(withMediaContent);
	}

	@Override
	public Map getFieldPaths() {
		return rules.getFieldPaths();
	}

	@Override
	public void addExtraRules(ArrayList list) {
		rules.addExtraRules(list);
	}

	@Override
	public String getItemPath() {
		return rules.getItemPath();
	}
}
