/*
 * Writes the thumbnail found in a Media RSS group to the entry's thumb, replacing any earlier one
 * for that entry.
 */
package com.mivorio.dev184849.app291783;

import com.a.a.a.a;
import com.a.a.a.c;

final class GroupThumbnailRule extends a
  {
    GroupThumbnailRule(BaseItemRules rules, c kind, String path, String... attributes)
    {
      super(kind, path, attributes);
    }

    @Override
    public final void a(int id, String value, Object obj)
    {
    	(((FeedStore)obj)).putValue("thumb", value);
    }
  }
