/*
 * Stores the value matched on the slashless Media RSS thumbnail path as the entry's thumb,
 * overwriting any earlier thumbnail.
 */
package com.mivorio.dev184849.app291783;

import com.a.a.a.a;
import com.a.a.a.c;

final class ItemThumbnailAltRule extends a
  {
    ItemThumbnailAltRule(BaseItemRules rules, c kind, String path, String... attributes)
    {
      super(kind, path, attributes);
    }

    @Override
    public final void a(int id, String value, Object obj)
    {
        (((FeedStore)obj)).putValue("thumb", value);
    }
  }
