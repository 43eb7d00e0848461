package app.map;

import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import com.google.android.gms.maps.model.MarkerOptions;

import app.poi.PoiType;
import placetype.PlaceType;

/**
 * The contract for anything shown as a map marker: coordinates, descriptive text, type and numeric
 * attributes, and the MarkerOptions used to add it. Being Parcelable, items can be passed in
 * bundles.
 */
public interface PlaceItem extends Parcelable
{
	String getTitle();

	Double getLatitude();

	Double getLongitude();

	Drawable getIcon();
	
	String getDescription();

	PoiType getPoiType();
	
	String getAddress();
	
	PlaceType getPlaceType();
	
	String getWebsite();
	
	String getPhone();
	
	Integer getPriority();
	
	Integer getCategoryId();

	Integer getCount();

	/**
	 * BaseMapFragment.addMarker passes these options to the map as they are.
	 */
	MarkerOptions getOptions();

	String getTag();

	/** HTML text shown on the place details screen; places without details give "". */
	default String getDetails() {
		return "";
	}
}
