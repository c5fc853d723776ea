/*
 * For RSS media content, keeps the url and, once the type call reports a type containing "image",
 * stores that url as media_link; thumb is not touched here.
 */
package com.mivorio.dev184849.app291783;

import com.a.a.a.a;
import com.a.a.a.c;

final class MediaContentRule extends a {
	private String url = "";
	private String type = "";

	MediaContentRule(RssParser parser, c kind, String path, String... attributes) {
		    super(kind, path, attributes);
	  }

	  @Override
	  public final void a(int ruleType, String content, Object obj)  {
		FeedStore store = (FeedStore)obj;
	    switch (ruleType) {
			case 0:
				this.url = content;
				break;
			case 1:
				this.type = content;
				 // Uses the url left by an earlier call on this instance, or "" if there was none.
				 if (this.type != null)
			          if (this.type.indexOf("image") != -1)
            				store.putValue("media_link", this.url);
				break;
	    }
	  }
}
