/*
 * List adapter that shows places near the current location and reloads them in the background
 * whenever the location changes. The constructor copies all POI and place types, registers for
 * location callbacks and starts a first load. Each load runs a NearPlacesTask on the application
 * executor, and the task's result replaces the list when it completes.
 */
package app.places;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.location.LocationListener;
import app.main.MainApplication;
import app.poi.PoiType;
import placetype.PlaceType;
import places.nearby.NearPlace;

public abstract class PlaceListAdapter extends BaseAdapter implements LocationListener{
	static final String TAG = PlaceListAdapter.class.getName();
	
	public PlaceListAdapter(Context context) {
		this.context = context;
		poiTypes = new HashSet<PoiType>(PoiType.getTypes());
		placeTypes = new HashSet<PlaceType>(PlaceType.getPlaceTypes());
		MainApplication.addLocationCallback(this);
		loadPlaces();
	}

	protected Context context;
	protected List<NearPlace> places;
	protected LoadPlacesTask loadTask;
	
	protected Set<PoiType> poiTypes;
	protected Set<PlaceType> placeTypes;
	
	private void loadPlaces(){
		// At most one load runs at a time; a location change that arrives during a load is dropped
		// rather than queued.
		if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
			return;
		if(!MainApplication.isLocationTracking())
			return;

		Location location = MainApplication.getLocation();
		if(location == null)
			return;
		
		loadTask = new LoadPlacesTask(context, this, poiTypes, placeTypes);
		loadTask.executeOnExecutor(MainApplication.getExecutor(), location);
	}
	
	static class LoadPlacesTask extends NearPlacesTask{
		private PlaceListAdapter adapter;
		public LoadPlacesTask(Context context, PlaceListAdapter adapter, Set<PoiType> poiTypes, Set<PlaceType> placeTypes) {
			super(context, poiTypes, placeTypes);
			this.adapter = adapter;
		}
		
		@Override
		protected void onPostExecute(List<NearPlace> result) {
			// AsyncTask runs onPostExecute on the UI thread, so the list is replaced and the view
			// notified there without locking.
			adapter.places = result;
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onActiveChanged(boolean location) {
	}
	
	protected void finalize() throws Throwable {
		MainApplication.setLocationCallback(this);
		super.finalize();
	}
	
	@Override
	public int getCount() {
		return places == null ? 0 : places.size();
	}

	@Override
	public Object getItem(int position) {
		return places == null ? null : places.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns -1 while no list has loaded; otherwise it returns the place's own id.
		return places == null ? -1 : places.get(position).getId();
	}
	
	@Override
	public void onLocationChanged(Location location) {
		loadPlaces();
	}

}
