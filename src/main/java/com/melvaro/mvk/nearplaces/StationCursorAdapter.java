/*
 * Binds cursor rows of nearby stations to list items. newView inflates the given layout for each
 * new row. bindView builds a NearPlace from the cursor's current row and the app's current
 * location, then sets its icon and its name with count.
 */
package com.melvaro.mvk.nearplaces;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvaro.mvk.R;

import app.main.MainApplication;
import places.nearby.NearPlace;

/** A megállók listájának a megjelenítője. */
public class StationCursorAdapter extends CursorAdapter {

	private LayoutInflater inflater;

	/** A layout ID-ja */
	private int layoutId;

	/** Konstruktor */
	public StationCursorAdapter(final Context context, final Cursor c, int layoutId) {
		super(context, c, 0);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutId = layoutId;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(layoutId, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// A new NearPlace is built on every bind, and the location is read at bind time. Rows
		// bound later may therefore use a newer location than earlier ones.
		NearPlace item = new NearPlace(cursor, MainApplication.getLocation());
		ImageView im = view.findViewById(R.id.np_icon);
		im.setImageDrawable(item.getIcon());
		TextView tv = view.findViewById(R.id.np_detail);
		tv.setText(item.getNameWithCount(context.getString(R.string.station_formatted)));
	}
}
