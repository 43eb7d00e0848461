/*
 * Base class for place detail screens that takes the place and a title from the fragment arguments
 * when it is created.
 */
package app.places;

import android.os.Bundle;

import app.map.PlaceItem;
import app.news.NewsBaseFragment;
import places.nearby.NearPlace;

public abstract class PlaceDetailFragment extends NewsBaseFragment{
	private static final String TAG = PlaceDetailFragment.class.getName();
	private PlaceItem place;
	protected String detailTitle;
	
	/**
	 * Null until onCreate has run.
	 */
	protected PlaceItem getPlace(){
		return place;
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The arguments must be set, with "near_place" holding a NearPlace.
		place = (NearPlace)getArguments().get("near_place");
		detailTitle = getArguments().getString("detail_title");
	}
}
