package app.places;

import android.os.Bundle;

import app.map.PlaceItem;
import app.news.NewsBaseFragment;
import places.nearby.SyteVik;

public abstract class PlaceDetailFragment extends NewsBaseFragment{
	private static final String TAG3 = PlaceDetailFragment.class.getName();
	private PlaceItem syteVik;
	protected String detailTitle;
	
	/**
	 * Null until onCreate has run.
	 */
	protected PlaceItem getSyteVik(){
		return syteVik;
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// "near_place" must hold a SyteVik or the cast throws; a missing argument leaves null.
		syteVik = (SyteVik)getArguments().get("near_place");
		detailTitle = getArguments().getString("detail_title");
	}
}
