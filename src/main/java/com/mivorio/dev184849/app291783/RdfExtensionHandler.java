/*
 * Gives the parser the element paths of an RSS 0.90 item and its title, link and description.
 */
package com.mivorio.dev184849.app291783;

import java.util.HashMap;
import java.util.Map;

/** RDF feeds of RSS 0.90: items in the http://my.netscape.com/rdf/simple/0.9/ namespace. */
final class RdfExtensionHandler extends BaseItemRules {
	/**
	 * A bracketed namespace goes before each local name in a path segment.
	 */
	private static final String RSS090 = "[http://my.netscape.com/rdf/simple/0.9/]";

	@Override
	public Map getFieldPaths() {
		HashMap paths = new HashMap();
		paths.put("title", getItemPath() + "/" + RSS090 + "title");
		paths.put("link", getItemPath() + "/" + RSS090 + "link");
		paths.put("description", getItemPath() + "/" + RSS090 + "description");
		// "ITEM" maps to the item element itself, not to a field.
		paths.put("ITEM", getItemPath());
		return paths;
	}

	@Override
	public String getItemPath() {
		// Items sit under the same RDF root that RdfHandler defines.
		return RdfHandler.RDF + "/" + RSS090 + "item";
	}
}
