/*
 * Writes a thumbnail nested in media content straight to the entry's thumb, replacing any earlier
 * thumbnail.
 */
package com.mivorio.dev184849.app291783;

import com.a.a.a.a;
import com.a.a.a.c;

final class ContentThumbnailRule extends a
  {
    ContentThumbnailRule(BaseItemRules rules, c kind, String path, String... attributes)
    {
      super(kind, path, attributes);
    }

    @Override
    public final void a(int id, String value, Object obj)
    {
    	(((FeedStore)obj)).putValue("thumb", value);
    }
  }
