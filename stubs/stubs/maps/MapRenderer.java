/*
 * Stand-in for the map renderer of Google Play services (its ICreator with the camera-update and
 * bitmap-descriptor factories). The real renderer runs inside Play services and can't run here;
 * this one keeps everything in memory. maps.delegates.DelegateCreator hands it out, so
 * maps.MapsInitializer.initialize works as on a phone.
 */
package stubs.maps;

import android.graphics.Bitmap;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import maps.delegates.BitmapDescriptorFactoryDelegate;
import maps.delegates.CameraUpdateFactoryDelegate;
import maps.delegates.MapsInitializerDelegate;

public final class MapRenderer implements MapsInitializerDelegate, CameraUpdateFactoryDelegate,
		BitmapDescriptorFactoryDelegate {

	/** A camera update: the camera it makes out of the map's current one. */
	interface CameraMove {
		CameraPosition apply(RendererMap map);
	}

	@Override
	public CameraUpdateFactoryDelegate getCameraUpdateFactory() {
		return this;
	}

	@Override
	public BitmapDescriptorFactoryDelegate getBitmapDescriptorFactory() {
		return this;
	}

	/** The descriptor carries the bitmap itself. */
	@Override
	public IObjectWrapper fromBitmap(Bitmap bitmap) {
		return ObjectWrapper.wrap(bitmap);
	}

	@Override
	public IObjectWrapper newCameraPosition(final CameraPosition position) {
		return ObjectWrapper.wrap((CameraMove) map -> position);
	}

	@Override
	public IObjectWrapper newLatLngZoom(final LatLng latLng, final float zoom) {
		return ObjectWrapper.wrap((CameraMove) map -> new CameraPosition.Builder(map.camera())
				.target(latLng).zoom(zoom).build());
	}

	@Override
	public IObjectWrapper zoomTo(final float zoom) {
		return ObjectWrapper.wrap((CameraMove) map -> new CameraPosition.Builder(map.camera())
				.zoom(zoom).build());
	}

	/**
	 * Centres the bounds and takes the largest zoom at which they fit the map's viewport less the
	 * padding on each side.
	 */
	@Override
	public IObjectWrapper newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return ObjectWrapper.wrap((CameraMove) map -> {
			double west = WebMercator.x(bounds.southwest.longitude);
			double east = WebMercator.x(bounds.northeast.longitude);
			if (east < west) {
				east += 1;
			}
			double north = WebMercator.y(bounds.northeast.latitude);
			double south = WebMercator.y(bounds.southwest.latitude);
			// Before layout the default 1080 by 1920 viewport is used, whereas Google Maps throws
			// an IllegalStateException for this bounds update on a map with no size yet.
			double width = Math.max(1, map.width() - 2 * padding);
			double height = Math.max(1, map.height() - 2 * padding);
			double zoom = Math.min(
					log2(width / (WebMercator.TILE * (east - west))),
					log2(height / (WebMercator.TILE * (south - north))));
			LatLng centre = new LatLng(WebMercator.latitude((north + south) / 2),
					WebMercator.longitude((west + east) / 2));
			return new CameraPosition.Builder(map.camera()).target(centre)
					.zoom((float) Math.min(zoom, map.getMaxZoomLevel())).build();
		});
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
