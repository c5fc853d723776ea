package com.mivorio.dev184849.app291783;

import com.a.a.a.a;
import com.a.a.a.c;

import java.util.ArrayList;

final class ParserRegistry {
	private ParserRegistry() {
	}

	/** Adds a rule putting the text of the element at path into FeedStore under key. */
	static void addTextRule(ArrayList rules, final String key, String path) {
		rules.add(new a(c.CHARACTER, path) {
			@Override
			public void a(String text, Object store) {
				((FeedStore)store).putValue(key, text);
			}
		});
	}
}
