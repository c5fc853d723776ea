/*
 * Stores an item-level Media RSS thumbnail value as the entry's thumb through putValue, so a later
 * thumbnail rule for the same entry replaces it.
 */
package com.mivorio.dev184849.app291783;

import com.a.a.a.a;
import com.a.a.a.c;

    final class ItemThumbnailRule extends a
    {
        ItemThumbnailRule(BaseItemRules rules, c kind, String path, String... attributes)
        {
            super(kind, path, attributes);
        }

        @Override
        public final void a(int id, String value, Object obj)
        {
        	((FeedStore)obj).putValue("thumb", value);
        }
    }
