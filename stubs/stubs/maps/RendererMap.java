/*
 * Part of the map-renderer stand-in (see MapRenderer): the map itself, in place of Play services'
 * GoogleMap delegate. It keeps the camera (zoom held within the map's limits), the markers, circles
 * and polylines, the map type, the UI flags and the click listeners in memory, and projects through
 * Web-Mercator over the viewport the map fragment reports. Camera moves and animations land at
 * once. The click methods at the end are what a user's touches would send.
 */
package stubs.maps;

import android.graphics.Point;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import maps.delegates.CancelableCallbackDelegate;
import maps.delegates.GoogleMapDelegate;
import maps.delegates.InfoWindowClickDelegate;
import maps.delegates.MapClickDelegate;
import maps.delegates.MapLongClickDelegate;
import maps.delegates.MarkerClickDelegate;
import maps.delegates.ProjectionDelegate;
import maps.delegates.UiSettingsDelegate;
import maps.model.delegates.CircleDelegate;
import maps.model.delegates.MarkerDelegate;
import maps.model.delegates.PolylineDelegate;

public final class RendererMap implements GoogleMapDelegate {
	static final float MIN_ZOOM = 2;
	static final float MAX_ZOOM = 21;
	/** Viewport used while the map's view has not been laid out. */
	static final int DEFAULT_WIDTH = 1080, DEFAULT_HEIGHT = 1920;

	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
	private int width, height;
	private int mapType = GoogleMap.MAP_TYPE_NORMAL;
	private final List<Marker> markers = new ArrayList<>();
	private final List<Circle> circles = new ArrayList<>();
	private final List<Polyline> polylines = new ArrayList<>();
	private final Ui ui = new Ui();
	private InfoWindowClickDelegate infoWindowClick;
	private MapClickDelegate mapClick;
	private MapLongClickDelegate mapLongClick;
	private MarkerClickDelegate markerClick;

	void setViewport(int width, int height) {
		this.width = width;
		this.height = height;
	}

	int width() {
		return width > 0 ? width : DEFAULT_WIDTH;
	}

	int height() {
		return height > 0 ? height : DEFAULT_HEIGHT;
	}

	CameraPosition camera() {
		return camera;
	}

	@Override
	public CircleDelegate addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		circles.add(circle);
		return circle;
	}

	@Override
	public MarkerDelegate addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	@Override
	public PolylineDelegate addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	@Override
	public void moveCamera(IObjectWrapper update) {
		MapRenderer.CameraMove move = ObjectWrapper.unwrap(update);
		CameraPosition next = move.apply(this);
		// Zoom is clamped to the fixed 2 to 21 range whatever the map type or place, while the
		// real limits depend on both.
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
		camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
	}

	@Override
	public void setCamera(IObjectWrapper update) {
		moveCamera(update);
	}

	@Override
	public void animateCamera(IObjectWrapper update, int durationMs,
			CancelableCallbackDelegate callback) {
		// durationMs is ignored, and onFinish runs before this method returns, never onCancel;
		// Google Maps animates over time and reports afterwards.
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	@Override
	public void clear() {
		markers.clear();
		circles.clear();
		polylines.clear();
	}

	@Override
	public CameraPosition getCameraPosition() {
		return camera;
	}

	@Override
	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	@Override
	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	/** A snapshot of the current camera and viewport, as the real projection is. */
	@Override
	public ProjectionDelegate getProjection() {
		// Tilt and bearing are ignored here, so screen points differ from the real projection on a
		// tilted or rotated camera.
		final double scale = WebMercator.TILE * Math.pow(2, camera.zoom);
		final double left = WebMercator.x(camera.target.longitude) * scale - width() / 2.0;
		final double top = WebMercator.y(camera.target.latitude) * scale - height() / 2.0;
		return new ProjectionDelegate() {
			@Override
			public LatLng fromScreenLocation(IObjectWrapper wrapped) {
				Point point = ObjectWrapper.unwrap(wrapped);
				return new LatLng(WebMercator.latitude((point.y + top) / scale),
						WebMercator.longitude((point.x + left) / scale));
			}

			@Override
			public IObjectWrapper toScreenLocation(LatLng location) {
				return ObjectWrapper.wrap(new Point(
						(int) Math.round(WebMercator.x(location.longitude) * scale - left),
						(int) Math.round(WebMercator.y(location.latitude) * scale - top)));
			}
		};
	}

	@Override
	public UiSettingsDelegate getUiSettings() {
		return ui;
	}

	@Override
	public void setMapType(int type) {
		mapType = type;
	}

	@Override
	public void setOnInfoWindowClickListener(InfoWindowClickDelegate listener) {
		infoWindowClick = listener;
	}

	@Override
	public void setOnMapLongClickListener(MapLongClickDelegate listener) {
		mapLongClick = listener;
	}

	@Override
	public void setOnMapClickListener(MapClickDelegate listener) {
		mapClick = listener;
	}

	@Override
	public void setOnMarkerClickListener(MarkerClickDelegate listener) {
		markerClick = listener;
	}

	public int getMapType() {
		return mapType;
	}

	public Ui getUi() {
		return ui;
	}

	public List<Marker> getMarkers() {
		return new ArrayList<>(markers);
	}

	public List<Circle> getCircles() {
		return new ArrayList<>(circles);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<>(polylines);
	}

	public void clickMap(LatLng point) {
		if (mapClick != null) {
			mapClick.onMapClick(point);
		}
	}

	public void longClickMap(LatLng point) {
		if (mapLongClick != null) {
			mapLongClick.onMapLongClick(point);
		}
	}

	/** False when no listener handled the click (the real map then shows the info window). */
	public boolean clickMarker(Marker marker) {
		return markerClick != null && markerClick.onMarkerClick(marker);
	}

	public void clickInfoWindow(Marker marker) {
		if (infoWindowClick != null) {
			infoWindowClick.onInfoWindowClick(marker);
		}
	}

	/** A marker: what its options set, then changed through MapMarker. */
	public final class Marker implements MarkerDelegate {
		private LatLng position;
		private String title;
		private final String snippet;
		private boolean visible;
		private float rotation;

		Marker(MarkerOptions options) {
			position = options.getPosition();
			title = options.getTitle();
			snippet = options.getSnippet();
			visible = options.isVisible();
			rotation = options.getRotation();
		}

		@Override
		public LatLng getPosition() {
			return position;
		}

		@Override
		public boolean isVisible() {
			return visible;
		}

		@Override
		public void remove() {
			markers.remove(this);
		}

		@Override
		public void setPosition(LatLng position) {
			this.position = position;
		}

		@Override
		public void setRotation(float rotation) {
			this.rotation = rotation;
		}

		@Override
		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public String getTitle() {
			return title;
		}

		public String getSnippet() {
			return snippet;
		}

		public float getRotation() {
			return rotation;
		}
	}

	/** A circle as its options drew it. */
	public static final class Circle implements CircleDelegate {
		public final CircleOptions options;

		Circle(CircleOptions options) {
			this.options = options;
		}
	}

	/** A polyline as its options drew it. */
	public static final class Polyline implements PolylineDelegate {
		public final PolylineOptions options;

		Polyline(PolylineOptions options) {
			this.options = options;
		}
	}

	/** The UI flags the app sets. */
	public static final class Ui implements UiSettingsDelegate {
		/**
		 * myLocationButton starts false here, whereas Google Maps enables the my-location button
		 * by default.
		 */
		public boolean compass = true, myLocationButton, zoomControls = true, scrollGestures = true;

		@Override
		public void setCompassEnabled(boolean enabled) {
			compass = enabled;
		}

		@Override
		public void setMyLocationButtonEnabled(boolean enabled) {
			myLocationButton = enabled;
		}

		@Override
		public void setZoomControlsEnabled(boolean enabled) {
			zoomControls = enabled;
		}

		@Override
		public void setScrollGesturesEnabled(boolean enabled) {
			scrollGestures = enabled;
		}
	}
}
