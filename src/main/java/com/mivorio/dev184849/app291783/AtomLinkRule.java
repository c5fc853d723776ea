/*
 * Handles an Atom link's attributes for the current entry: it keeps type and rel from earlier
 * calls, then on href writes image enclosures to media_link and thumb, and HTML or untyped self or
 * alternate links to link.
 */
package com.mivorio.dev184849.app291783;

import com.a.a.a.a;
import com.a.a.a.c;

final class AtomLinkRule extends a
{
  private String type = "";
  private String rel = "";
  private String href = "";

  AtomLinkRule(BaseItemRules rules, c kind, String path, String... attributes)
  {
    super(kind, path, attributes);
  }

  @Override
  public final void a(int ruleType, String content, Object obj)
  {
	FeedStore store = (FeedStore)obj;
	switch (ruleType)
    {
    case 0:
    	this.type = content;
        break;
    case 1:
    	this.rel = content;
        break;
    case 2:
	    	// type and rel come from earlier calls on this same instance; if never set they are
	    	// still "", which matches neither branch, so the href is dropped.
	    	this.href = content;
	        if (this.type != null)
	        {
	          if (this.type.indexOf("image") != -1)
	            if (this.rel != null)
	              if (this.rel.equals("enclosure"))
	              {
	                store.putValue("media_link", this.href);
	                store.putValue("thumb", this.href);
	              }
	        }
	    	if ((this.type == null) || (this.type.equals("text/html"))) {
		        if ((this.rel == null) || (this.rel.equals("self")) || (this.rel.equals("alternate")))
		          store.putValue("link", content);
	    	}
    }
  }
}
