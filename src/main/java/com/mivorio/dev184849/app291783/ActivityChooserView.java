package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * The share chooser: its adapter lists the activities and follows the model through a
 * ChooserDataSetObserver.
 */
public class ActivityChooserView extends LinearLayout {
	final BaseAdapter adapter;

	public ActivityChooserView(Context context, BaseAdapter anAdapter) {
		super(context);
		adapter = anAdapter;
	}
}
