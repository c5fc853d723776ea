/*
 * Relays change and invalidation notices from the observed data set to the chooser view's adapter,
 * so its list redraws or drops its data in step.
 */
package com.mivorio.dev184849.app291783;

import android.database.DataSetObserver;

final class ChooserDataSetObserver extends DataSetObserver {
	final ActivityChooserView chooserView;

	ChooserDataSetObserver(ActivityChooserView view) {
		super();
		chooserView = view;
	}

	@Override
	public final void onChanged() {
		super.onChanged();
		chooserView.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onInvalidated() {
		super.onInvalidated();
		chooserView.adapter.notifyDataSetInvalidated();
	}
}
