/*
 * Base layout for a short list of nearby places. Subclasses inflate the layout, return its
 * ListView and supply the row creator, and the constructor attaches a NearPlacesAdapter to that
 * list.
 */
package com.melvaro.menetrend.core.nearplaces.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public abstract class AbstractNearPlacesView extends LinearLayout {

	private ListView listView;

	public AbstractNearPlacesView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final android.view.LayoutInflater inflater = (android.view.LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// These hooks run inside the superclass constructor, before subclass fields are
		// initialized, so implementations must not depend on their own instance state.
		final View view = inflateView(inflater);

		// In the layout editor preview no list or adapter is set up, and listView stays null.
		if (!isInEditMode()) {

			listView = createListView(view);

			final NearPlacesAdapter rowAdapter = new NearPlacesAdapter(
					context, getRowViewCreator());

			listView.setAdapter(rowAdapter);
		}
	}

	protected abstract NearPlacesAdapter.RowViewCreator getRowViewCreator();

	protected abstract ListView createListView(View view);

	protected abstract View inflateView(LayoutInflater inflater);
}
