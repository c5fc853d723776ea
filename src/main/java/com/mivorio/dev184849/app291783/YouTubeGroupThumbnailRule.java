/*
 * Stores the thumbnail url from a Media RSS group as the entry's thumb, replacing any value set
 * before for the same entry.
 */
package com.mivorio.dev184849.app291783;

import com.a.a.a.a;
import com.a.a.a.c;

final class YouTubeGroupThumbnailRule extends a
  {
    YouTubeGroupThumbnailRule(BaseItemRules rules, c kind, String path, String... attributes)
    {
      super(kind, path, attributes);
    }

    @Override
    public final void a(int id, String value, Object obj)
    {
    	(((FeedStore)obj)).putValue("thumb", value);
    }
  }
