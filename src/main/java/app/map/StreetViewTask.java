/*
 * Downloads a Street View image from Google's Maps API as a Drawable, off the UI thread. The
 * constructor builds the request URL from the size, the coordinates and an API key read from the
 * manifest meta-data. doInBackground then fetches that URL and returns null when offline or on an
 * I/O error.
 */
package app.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import app.main.MainApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class StreetViewTask extends AsyncTask<Void, Void, Drawable> {

	private static final String LOG_TAG = StreetViewTask.class.getName();
	private String url;

	@SuppressLint("DefaultLocale")
	public StreetViewTask(int width, int heigth, double latitude, double longitude) {
		
		if (!MainApplication.isNetworkAvailable())
			return;
		
		// Stays empty when the package lookup fails or the meta-data bundle is missing.
		String apikey = "";
		try {
			
			Context context = MainApplication.getAppContext();
			ApplicationInfo apinfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			
			Bundle metaData = apinfo.metaData;
			if (metaData != null) {
				apikey = metaData.getString("com.google.android.maps.v2.API_KEY");
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "You need to set correct apikey in Manifest");
		}
		
		int w;
		int h;
	
		// A zero width or height selects the default 1200x200 size, e.g. (0, 300) also gives
		// 1200x200.
		if (width == 0 || heigth == 0) {
			w = 1200;
			h = 200;
		} else {
			w = width;
			h = heigth;
		}
		
		url = String
				.format("https://maps.googleapis.com/maps/api/streetview?size=%dx%d&location=%s,%s&key=%s", w, h,
				        formatCoordinate(latitude), formatCoordinate(longitude), apikey);
		
	}

	/**
	 * Double.toString ignores the locale, so the query always gets a dot as the decimal separator.
	 */
	private static String formatCoordinate(double d) {
		return Double.toString(d).replace(',', '.');
	}

	@Override
	protected Drawable doInBackground(Void... params) {
	
		try {
		
			if (!MainApplication.isNetworkAvailable()) return null ;
			
			// try-with-resources closes the stream even if decoding throws.
			try (InputStream is = (InputStream) new URL(url).getContent()) {
		
			    return Drawable.createFromStream(is, "src name");
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, String.format("download error:%s", e.getMessage()));
		}
		
		return null;
	}
	
}
