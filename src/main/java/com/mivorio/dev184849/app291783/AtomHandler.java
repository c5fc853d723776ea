package com.mivorio.dev184849.app291783;

import java.util.ArrayList;
import java.util.Map;

/** The Atom handler: carries AtomParser's rules. */
final class AtomHandler extends BaseItemRules {
	private final AtomParser rules = new AtomParser();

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
