/*
 * Lists nearby places from a cursor and sends a selection to a detail screen. createContentView
 * inflates the list layout and builds a NewsPanel that createPanel returns. getListView and
 * createAdapter hand the list and a StationCursorAdapter to the superclass. The search action is
 * shown with this fragment as its query listener, and every onResume refreshes the view.
 */
package com.melvaro.mvk.nearplaces;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import android.support.v4.content.ContextCompat;

import app.news.NewsBaseFragment;
import app.news.NewsScreen;
import app.news.NewsPanel;

import places.nearby.NearPlace;

import station.VirtualStationFragment;

import com.melvaro.mvk.MVKApp;
import com.melvaro.mvk.R;

import app.places.PlaceSearchFragment;

/** Az űrlap, amin keresni lehet a géphez közeli megállókra. */
public class PlaceListFragment extends PlaceSearchFragment {

	private static final String TAG = PlaceListFragment.class.getName();

	private ListView listView;
	private NewsPanel listHelper;

	@Override
	protected String getFragmentTag() {
		return PlaceListFragment.class.getSimpleName();
	}

	@SuppressLint("InflateParams")
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout params on the XML root are not applied; the lint warning
		// for this is suppressed above.
		View view = inflater.inflate(R.layout.near_places_list_fragment, null);
		listHelper = new NewsPanel(getActivity(), view);

		listView = view.findViewById(R.id.near_places_list);
		
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem menuItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) menuItem.getActionView();
		// PlaceDetailFragment hides this same item, so it is made visible again here. It is then
		// handed to the superclass through setSearchMenuItem.
		menuItem.setVisible(true);
		searchView.setOnQueryTextListener(this);
		setSearchMenuItem(menuItem);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshView();
	}

	@Override
	protected void setupViews() {
		String title = getResources().getString(R.string.near_places);
		Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.top_places);
		updatePlaceHolder(title, icon, false);
		MVKApp.getInstance().logMessage(title);
	}

	@Override
	public NewsScreen createPanel() {
		return listHelper;
	}

	@Override
	protected void onPlaceSelected(NearPlace np) {
		NewsBaseFragment n;
		Bundle b = new Bundle();
		// A place with a POI type opens PlaceDetailFragment with the place under near_place and
		// the near_places string as detail_title. Any other place opens VirtualStationFragment,
		// with its category id under stationId.
		if (np.getPoiType() != null) {
			b.putParcelable("near_place", np);
			b.putString("detail_title", getNearPlacesTitle());
			n = new PlaceDetailFragment();
		} else {
			b.putInt("stationId", np.getCategoryId());
			n = new VirtualStationFragment();
		}
		setupChildFragment(n, b);
	}

	/** A közeli helyek címe */
	public String getNearPlacesTitle() {
		return getResources().getString(R.string.near_places);
	}

	@Override
	protected CursorAdapter createAdapter(Cursor cursor) {
		return new StationCursorAdapter(getActivity(), cursor, R.layout.near_places_list_item);
	}

	@Override
	protected ListView getListView() {
		return listView;
	}
}
