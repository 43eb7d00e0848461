/*
 * Lists stored nearby places that match a set of place types and the typed text, and reports the
 * one the user taps. onCreate takes the types from the arguments and starts loader 12. Each text
 * change restarts that loader so onCreateLoader builds a new selection, and each finished load
 * puts the cursor into a new adapter from the subclass. A tap turns the row under the cursor into
 * a NearPlace measured against the current location.
 */
package app.places;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.melvaro.menetrend.core.sql.nearplaces.NearPlacesProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.main.MainApplication;
import app.news.NewsBaseFragment;
import app.poi.PoiType;
import placetype.PlaceType;
import places.nearby.NearPlace;
import places.nearby.NearPlacesContract;

public abstract class PlaceSearchFragment extends NewsBaseFragment implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = PlaceSearchFragment.class.getName();
	private CursorAdapter adapter;
	private String query = ""; 
	
	protected Set<PoiType> poiTypes;
	protected Set<PlaceType> placeTypes;
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}

	@Override
	public void onStart() {
		super.onStart();
		getListView().setOnItemClickListener(this);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String where = NearPlacesProvider.buildPlaceTypeSelection(poiTypes, placeTypes, query);
		Uri uri = NearPlacesContract.contentUri;
		// Selection args are null, so the where string from buildPlaceTypeSelection has to be
		// complete on its own; rows are sorted by the "hely_nev" column.
		return new CursorLoader(getActivity(), uri, NearPlace.COLUMNS, where, null, "hely_nev");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A CursorAdapter returns its shared cursor moved to this row, or null when it has no
		// valid cursor.
		Cursor cursor = (Cursor)getListAdapter().getItem(position);
		if(cursor == null)
			return;
		
		NearPlace place = new NearPlace(cursor, MainApplication.getLocation());
		onPlaceSelected(place);
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		// Ignored while the fragment is not added.
		if(!isAdded())
			return false;
		// Empty text is stored as null, not as the empty string the field starts with.
		query = TextUtils.isEmpty(newText) ? null : newText;
		getLoaderManager().restartLoader(12, null, this);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	protected abstract void onPlaceSelected(NearPlace place);
	protected abstract CursorAdapter createAdapter(Cursor c);
	protected abstract ListView getListView();
	protected ListAdapter getListAdapter(){
		return getListView().getAdapter();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if(!isAdded())
			return;
		// Only loader 12 is handled; each time a new adapter is built by the subclass, and
		// swapCursor then binds the cursor to it.
		if(loader.getId() == 12){
			adapter = createAdapter(cursor);
			setListAdapter(adapter);
			adapter.swapCursor(cursor);
		}
	}
	
	protected void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		
		Bundle args = getArguments();
		PlaceType[] ps = (PlaceType[]) args.get("placeSet");
		// A missing "placeSet" or "poiSet" argument means every known type.
		placeTypes = ps == null ? new HashSet<PlaceType>(PlaceType.getPlaceTypes()) : new HashSet<PlaceType>(Arrays.asList(ps));
		
		PoiType[] pt = (PoiType[])args.get("poiSet");
		poiTypes = pt == null ? new HashSet<PoiType>(PoiType.getTypes()) : new HashSet<PoiType>(Arrays.asList(pt));
		
		setHasOptionsMenu(true);
		getLoaderManager().initLoader(12, null, this);
	}

}
