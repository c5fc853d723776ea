/*
 * Declares a single callback, onListsChanged, that receives two untyped lists.
 */
package com.mivorio.dev184849.app291783;

import java.util.List;

public interface PlaylistsListener
{
    public void onListsChanged(final List lists, final List list2);
}
