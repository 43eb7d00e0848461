/*
 * Stand-in for Play services' SupportMapFragment, the map view the layouts name
 * (<fragment android:name="stubs.maps.SupportMapFragment">). The real one extends androidx and
 * takes another callback type; this one is a support-library Fragment whose
 * getMapAsync(maps.OnMapReadyCallback) initializes the maps layer and answers at once with a
 * maps.GoogleMap on the in-memory renderer (RendererMap), since the screens wait for the map on
 * the main thread.
 */
package stubs.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import maps.GoogleMap;
import maps.MapsInitializer;
import maps.OnMapReadyCallback;

public class SupportMapFragment extends Fragment {
	private final RendererMap renderer = new RendererMap();
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		// the map area: one plain, light colour that the markers and panels show on
		view.setBackgroundColor(0xFFE4EAD8);
		// Only the laid-out size reaches the renderer; nothing is drawn, and a touch on this view
		// never becomes a map or marker click.
		view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) ->
				renderer.setViewport(r - l, b - t));
		return view;
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		MapsInitializer.initialize(requireContext());
		if (map == null) {
			map = new GoogleMap(renderer);
		}
		callback.onMapReady(map);
	}

	/** The renderer behind this fragment's map: what it shows, and the user's touches. */
	public RendererMap getRenderer() {
		return renderer;
	}
}
