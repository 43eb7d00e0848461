package app.map;

import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import app.poi.PoiType;
import placetype.PlaceType;

public interface PlaceItem extends Parcelable
{
	String getTitle();

	Double getLatitude();

	Double getLongitude();

	Drawable getIcon();
	
	String getDescription();

	PoiType getExtras();
	
	String getAddress();
	
	PlaceType getPhotos();
	
	String getWebsite();
	
	String getPhone();
	
	Integer getPriority();
	
	Integer getCategoryId();

	Integer getCount();

	o1.h_2 getOptions();

	String getTag();
}
