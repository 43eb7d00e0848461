/*
 * Static helpers: one turns drawables into bitmap descriptors for map markers, and the others
 * measure distances from the last known device location.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;

import app.main.MainApplication;
import app.station.StationItem;
import maps.parcel.BitmapDescriptorFactory;

import java.util.Objects;

public class MarkerUtils
{
	public static BitmapDescriptor iconFromResource(Context context, int resId)
	{
		// requireNonNull throws at once if the resource cannot be loaded.
		Drawable d = Objects.requireNonNull(ContextCompat.getDrawable(context, resId));
		return iconFromDrawable(d);
	}
	
	public static BitmapDescriptor iconFromDrawable(Drawable drawable)
	{
		// Renders at intrinsic size and changes the bounds of the drawable passed in. A drawable
		// with no intrinsic size reports -1, which Bitmap.createBitmap rejects.
		drawable.setBounds(
				0,
				0,
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());

		Bitmap bmp = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		drawable.draw(canvas);
		return BitmapDescriptorFactory.fromBitmap(bmp);
	}
	
	static public Float distanceMeters(Double latitude, Double longitude)
	{
		Location current = MainApplication.getLastKnownLocation();
		// Infinity is returned when the device location or either coordinate is missing, so those
		// places sort after any real distance.
		float dist = Float.POSITIVE_INFINITY;
		if (current != null && latitude != null && longitude != null)
		{
			Location location = new Location("");
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			dist = current.distanceTo(location);
		}
		return dist;
	}

	static public Float distanceTo(StationItem item)
	{
		return item == null ? Float.POSITIVE_INFINITY : distanceMeters(item.getLatitude(), item.getLongitude());
	}
}
