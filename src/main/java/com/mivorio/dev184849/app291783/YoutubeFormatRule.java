/*
 * For each group content element, keeps the url and stores it as media_link only when the format
 * call brings exactly "5"; other formats leave media_link as it was.
 */
package com.mivorio.dev184849.app291783;

import com.a.a.a.a;
import com.a.a.a.c;

final class YoutubeFormatRule extends a
{
  private String url = "";
  private String format = "";
  
  YoutubeFormatRule(BaseItemRules rules, c kind, String path, String... attributes)
  {
    super(kind, path, attributes);
  }

  @Override
  public final void a(int id, String value, Object obj)
  {
	  FeedStore store = (FeedStore)obj;
	  switch (id) {
	  	case 0:
	  		this.url = value;
	  		break;
	  	case 1: 
	  		this.format = value;
	  		if((this.format != null) && (this.format.equals("5")))
	  			store.putValue("media_link", this.url);
	  		break;
	  }
  }
}
