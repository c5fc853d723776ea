/*
 * Holds a title, artist, album, uri and a list of items tied to its AgentFilters parent; all of
 * them start empty.
 */
package com.mivorio.dev184849.app291783;

import java.util.ArrayList;
import java.util.List;

final class Record {
	String title, artist, album, uri;
	List items;
	final AgentFilters parent;
	
	Record(AgentFilters parent) {
		this.parent = parent;
		title = "";
		artist = "";
		album = "";
		uri = "";
		items = new ArrayList();
	}
}
