package com.melvaro.mvk.nearplaces;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvaro.mvk.R;

import navigation.NearPlacesNavigation;

/** A megálló lista adapterje. */
public class PlaceCursorAdapter extends CursorAdapter {

	private int layoutId;
	private LayoutInflater inflater;

	/** Konstruktor */
	public PlaceCursorAdapter(Context context, Cursor c, int layoutId) {
		// Flags 0: no automatic requery and no content observer is registered on the cursor.
		super(context, c, 0);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutId = layoutId;
	}

	/** Létrehoz új nézetet a kurzoron*/
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the list attaches the row itself.
		return inflater.inflate(layoutId, parent, false);
	}

	/** Kitölti a megadott nézetet a kurzor aktuális sorából */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The adapter moves the cursor to the row before bindView, so the record reads that
		// row. A new record is built on every bind.
		NearPlacesNavigation record = new NearPlacesNavigation(cursor);
		Drawable img = record.getIcon(context);
		((ImageView) view.findViewById(R.id.np_icon)).setImageDrawable(img);
		((TextView) view.findViewById(R.id.np_detail)).setText(record.getDescription());
	}
}
