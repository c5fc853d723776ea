/*
 * Handles a Media RSS content element: it keeps the url, and when the type contains "image" it
 * sets media_link to that url and fills thumb only if no thumbnail was stored yet.
 */
package com.mivorio.dev184849.app291783;

import com.a.a.a.a;
import com.a.a.a.c;

final class ContentRule extends a
{
  private String url = "";
  private String type = "";

  ContentRule(BaseItemRules rules, c kind, String path, String... attributes)
  {
    super(kind, path, attributes);
  }

  @Override
  public final void a(int id, String content, Object obj)
  {
	  FeedStore store = (FeedStore)obj;
	  switch(id) {
	  case 0:
	  	this.url = content;
	  	break;
	  case 1:
		// Uses the url kept by an earlier case 0 call on this instance; without one it is still
		// "".
		this.type = content;
		if ((this.type != null) && (this.type.indexOf("image") != -1))
		{
			if ("".equals(store.thumb))
				store.putValue("thumb", this.url);

			store.putValue("media_link", this.url);
		}
		break;
	  }
  }
}
