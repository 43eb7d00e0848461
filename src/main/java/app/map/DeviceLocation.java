/*
 * Wraps an android Location as the PlaceItem for the device position. The no-argument constructor
 * takes a snapshot from MainApplication.getLocation(); the other constructors rebuild it from a
 * parcel or a LatLng. Only altitude, latitude and longitude cross a parcel. Most descriptive
 * fields return empty strings or null, and the marker icon is read from system properties.
 */
package app.map;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;

import app.main.MainApplication;
import app.poi.PoiType;
import placetype.PlaceType;

/**
 * Represents the current device location
 * 
 */
public class DeviceLocation implements PlaceItem
{
	private static final String TAG = DeviceLocation.class.getName();

	/**
	 * When reading fails, the error is logged and null is returned, so callers get a null entry
	 * instead of an exception.
	 */
	public static final Parcelable.Creator<DeviceLocation> CREATOR = new Parcelable.Creator<DeviceLocation>()
	{
		public DeviceLocation createFromParcel(Parcel in)
		{
			try
			{
				return new DeviceLocation(in);
			}
			catch (Exception e)
			{
				Log.e(TAG, String.format("createfromparcel error:%s", e));
				return null;
			}
		}

		public DeviceLocation[] newArray(int size)
		{
			return new DeviceLocation[size];
		}
	};
	// ---------------- Instance Variables ----------------
	private Location location;

	public DeviceLocation()
	{
		// The position is taken once, at construction. Seeing a newer position needs a new
		// instance, which is what BaseMapFragment does on each update.
		this.location = MainApplication.getLocation();
	}

	/**
	 * Initialize from parcel received
	 * 
	 * @param in
	 *            the in
	 */
	public DeviceLocation(Parcel in)
	{
		this.location = new Location("gprov");
		// The read order must match writeToParcel: altitude, then latitude, then longitude. Other
		// Location fields, such as time and accuracy, are not carried.
		location.setAltitude(in.readDouble());
		location.setLatitude(in.readDouble());
		location.setLongitude(in.readDouble());
	}

	/**
	 * Initialize with lat-lon pair
	 * 
	 * @param latLng
	 */
	public DeviceLocation(LatLng latLng)
	{
		this.location = BaseMapFragment.toLocation(latLng);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#describeContents()
	 */
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Represents as lat-lon pair
	 * 
	 * @return
	 */
	public LatLng getLatLng()
	{
		return new LatLng(location.getLatitude(), location.getLongitude());
	}

	/**
	 * Get current location object
	 * 
	 * @return
	 */
	public Location getLocation()
	{
		return location;
	}

	@Override
	public Drawable getIcon()
	{
		// Returns whatever object was stored under this system-property key. It is null if nothing
		// is stored there, and the cast fails if the value is not a Drawable.
		return (Drawable) System.getProperties().get("current-place-drawable");
	}

	@Override
	public Double getLatitude()
	{
		return location.getLatitude();
	}

	@Override
	public Double getLongitude()
	{
		return location.getLongitude();
	}

	@Override
	public String getTitle()
	{
		return "";
	}

	@Override
	public PlaceType getPlaceType()
	{
		return null;
	}

	@Override
	public String getPhone()
	{
		return ""; 
	}

	@Override
	public String getWebsite()
	{
		return "";
	}

	@Override
	public String getDescription()
	{
		return "";
	}

	@Override
	public String getAddress()
	{
		return "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeDouble(this.location.getAltitude());
		dest.writeDouble(this.location.getLatitude());
		dest.writeDouble(this.location.getLongitude());
	}

	@Override
	public Integer getCount()
	{
		return null;
	}

	public BitmapDescriptor getPlaceBitmap()
	{
		// Read in the same way as getIcon, so a missing entry gives a marker with a null icon.
		return (BitmapDescriptor) System.getProperties().get("current-place-bitmap");
	}

	@Override
	public PoiType getPoiType()
	{
		return null;
	}


	@Override
	public Integer getCategoryId()
	{
		return null;
	}

	@Override
	public Integer getPriority()
	{
		return null;
	}

	@Override
	public MarkerOptions getOptions()
	{
		// Builds new options on each call from the stored position and the property bitmap.
		return new MarkerOptions()
			.position(getLatLng())
			.icon(getPlaceBitmap());
	}

	@Override
	public String getTag()
	{
		return "";
	}
}
