/*
 * List adapter that shows at most three places from the inherited places list, with a
 * RowViewCreator building and colouring each row. Each row keeps a RowHolder in its view tag, so
 * the title and image lookups run only when a row is first created and are reused when Android
 * recycles it.
 */
package com.melvaro.menetrend.core.nearplaces.widget;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.map.PlaceItem;

import app.places.PlaceListAdapter;

import placetype.PlaceType;

public class NearPlacesAdapter extends PlaceListAdapter {

	

	/**
	 * Supplies the row layout, its title and image views, and the two colours used for the image
	 * background.
	 */
	public interface RowViewCreator {

		int getStationColor();

		int getDefaultColor();

		View createRowView(ViewGroup parent);

		TextView createTitleView(View convertView);

		SurfaceView createImageView(View convertView);

	}

	static class RowHolder {

		TextView titleView;

		SurfaceView imageView;

		PlaceItem transit;

	}

	protected static final String TAG = NearPlacesAdapter.class.getName();
	
	private RowViewCreator viewCreator;

	public NearPlacesAdapter(Context context, RowViewCreator viewCreator) {
		super(context);
		this.viewCreator = viewCreator;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PlaceItem item = places.get(position);

		RowHolder holder;

		if (convertView == null) {

			convertView = viewCreator.createRowView( parent );
			holder = new RowHolder();
			holder.titleView = viewCreator.createTitleView( convertView );
			holder.imageView = viewCreator.createImageView( convertView );
			convertView.setTag( holder );
		} else {
			holder = (RowHolder) convertView.getTag();
		}

		// The title shows the item's website value.
		holder.titleView.setText( item.getWebsite() );
		PlaceType.NodeType typ = item.getPlaceType().getType();
		int color;
		
		// Stations and stops get the station colour; every other type, including a null type, gets
		// the default colour.
		if (PlaceType.NodeType.station.equals( typ ) || PlaceType.NodeType.stop.equals( typ )) {
			color = viewCreator.getStationColor();
		} else {
			color = viewCreator.getDefaultColor();
		}
		
		holder.imageView.setBackgroundColor( color );
		holder.transit = item;

		return convertView;
	}

	@Override
	public int getCount() {
		// Caps the rows at three, e.g. five places show three; a null list counts as empty.
		return places == null ? 0 : Math.min(places.size(), 3);
	}
}
