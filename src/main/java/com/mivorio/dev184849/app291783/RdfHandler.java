/*
 * Gives the parser the paths of RSS 1.0 items and their fields, and adds a rule for the channel
 * image.
 */
package com.mivorio.dev184849.app291783;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** RDF (RSS 1.0) feeds: items in the http://purl.org/rss/1.0/ namespace. */
final class RdfHandler extends BaseItemRules {
	/**
	 * The root path, shared with RdfExtensionHandler, which builds its item path on it.
	 */
	static final String RDF = "/[http://www.w3.org/1999/02/22-rdf-syntax-ns#]RDF";
	private static final String RSS1 = "[http://purl.org/rss/1.0/]";

	@Override
	public Map getFieldPaths() {
		HashMap paths = new HashMap();
		paths.put("title", getItemPath() + "/" + RSS1 + "title");
		paths.put("link", getItemPath() + "/" + RSS1 + "link");
		paths.put("description", getItemPath() + "/" + RSS1 + "description");
		// The publication date comes from the Dublin Core date element.
		paths.put("pubdate", getItemPath() + "/[http://purl.org/dc/elements/1.1/]date");
		// The full item body comes from the content module's encoded element.
		paths.put("encoded", getItemPath() + "/[http://purl.org/rss/1.0/modules/content/]encoded");
		paths.put("ITEM", getItemPath());
		return paths;
	}

	@Override
	public void addExtraRules(ArrayList rules) {
		// The channel image URL is read as text from image/url under the RDF root, outside any
		// item.
		ParserRegistry.addTextRule(rules, "channel_image", RDF + "/" + RSS1 + "image/" + RSS1 + "url");
	}

	@Override
	public String getItemPath() {
		return RDF + "/" + RSS1 + "item";
	}
}
