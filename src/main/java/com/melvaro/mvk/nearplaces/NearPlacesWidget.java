/*
 * Supplies the near-places view base class with this app's layout pieces. It inflates the widget
 * layout into itself and hands back the list from it. It also gives the adapter a row creator,
 * which builds each row, finds the row's icon and title views, and picks the two row colours from
 * app resources.
 */
package com.melvaro.mvk.nearplaces;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaro.menetrend.core.nearplaces.widget.AbstractNearPlacesView;
import com.melvaro.menetrend.core.nearplaces.widget.NearPlacesAdapter;
import com.melvaro.mvk.R;

/** A közeli helyek listáját megjelenítő komponens. */
public class NearPlacesWidget extends AbstractNearPlacesView {

	/** Konstruktor */
	public NearPlacesWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createListView(View view) {
		ListView lv = view.findViewById(R.id.near_pl_list);
		return lv;
	}

	@Override
	protected View inflateView(LayoutInflater layoutInflater) {
		// With attachToRoot true, inflate returns this widget itself. createListView therefore
		// searches the whole inflated tree for the list.
		return layoutInflater.inflate(R.layout.main_near_places_widget, this, true);
	}

	@Override
	protected NearPlacesAdapter.RowViewCreator getRowViewCreator() {
		return new NearPlacesAdapter.RowViewCreator() {

			@Override
			public SurfaceView createImageView(View view) {
				return view.findViewById(R.id.near_pl_icon);
			}

			@Override
			public TextView createTitleView(View view) {
				return view.findViewById(R.id.near_pl_text);
			}

			@Override
			public View createRowView(ViewGroup parent) {
				// The row is inflated without attaching it. The parent only supplies layout
				// params, and the list places the returned row itself.
				LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				return li.inflate(R.layout.main_near_places_item, parent, false);
			}

			@Override
			public int getDefaultColor() {
				return getContext().getResources().getColor(R.color.mvk_bright_blue);
			}

			@Override
			public int getStationColor() {
				return getContext().getResources().getColor(R.color.mvk_dark_blue);
			}
		};
	}
}
