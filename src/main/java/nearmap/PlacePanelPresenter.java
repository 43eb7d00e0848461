/*
 * Keeps the most recently selected PlaceItem. onPlaceSelected stores it first, then either fills
 * the panel or, when the screen has none, opens the place straight away. onReady redraws from that
 * stored place and openPlace routes it to the callbacks, so both do nothing until a place has been
 * selected.
 */
package nearmap;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvaro.mvk.R;

import app.map.PlaceItem;
import app.map.PlaceListener;

/**
 * Shows the place selected on a map in the screen's place panel (layout place_panel). A tap on the
 * panel opens the place: a POI (one with a POI type) through onPlaceChanged, a stop through
 * onStationSelected with its stop id. A screen without the panel opens the place as soon as it is selected.
 */
public class PlacePanelPresenter implements PlaceListener {

	private final PlaceListener.PlaceCallbacks callbacks;
	private final View panel;
	private PlaceItem place;

	public PlacePanelPresenter(Context context, View root, PlaceListener.PlaceCallbacks callbacks) {
		this.callbacks = callbacks;
		panel = root.findViewById(R.id.place_panel);
		// Without a panel no click listener is set, so opening happens only from onPlaceSelected.
		if (panel != null)
			panel.setOnClickListener(v -> openPlace());
	}

	@Override
	public void onPlaceSelected(PlaceItem place) {
		this.place = place;
		if (panel == null)
			openPlace();
		else
			onReady();
	}

	/**
	 * Shows the selected place again, e.g. when the map screen is back on top.
	 */
	@Override
	public void onReady() {
		// Returns quietly before any selection or on a screen without the panel.
		if (panel == null || place == null)
			return;
		((ImageView) panel.findViewById(R.id.place_panel_icon)).setImageDrawable(place.getIcon());
		((TextView) panel.findViewById(R.id.place_panel_title)).setText(place.getDescription());
		((TextView) panel.findViewById(R.id.place_panel_detail)).setText(place.getTitle());
		panel.setVisibility(View.VISIBLE);
	}

	protected void openPlace() {
		if (place == null)
			return;
		// A place without a POI type goes to onStationSelected with getCategoryId, which for a
		// NearPlace can be null after parceling.
		if (place.getPoiType() != null)
			callbacks.onPlaceChanged(place);
		else
			callbacks.onStationSelected(place.getCategoryId());
	}
}
