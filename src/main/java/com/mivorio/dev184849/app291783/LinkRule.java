/*
 * Handles Atom link attributes: rel and type are kept from earlier calls, and the value call sets
 * link for HTML or untyped self or alternate links, and media_link and thumb for image enclosures.
 */
package com.mivorio.dev184849.app291783;

import com.a.a.a.a;
import com.a.a.a.c;

final class LinkRule extends a {
	private String rel = "";
	private String type = "";
	private String value = "";
	
	LinkRule(AtomParser parser, c kind, String path, String... attributes) {
		super(kind, path, attributes);
	}
	
	 @Override
	 public final void a(int ruleType, String content, Object obj) {
		FeedStore store = (FeedStore)obj;
			  switch (ruleType) {
			  case 0:
				  this.rel = content;
				  break;
			  case 1:
	 			 this.type = content;
				  break;
			  case 2:
				  this.value = content;
				  // An untouched type or rel is "", not null, and matches neither test, so a link
				  // that never got a type call sets no link.
				  if ((type == null || type.equals("text/html")) && (rel == null || rel.equals("self") || rel.equals("alternate"))) {
					store.putValue("link", content); 
				}
				if (type != null && type.indexOf("image") != -1) {
					if (rel != null && rel.equals("enclosure")) {
						store.putValue("media_link", value);
						store.putValue("thumb", value);
					}
				}
				break;
			  }
	  }
}
