/*
 * Keeps an integer "image_header" setting in default shared preferences. On each view creation it
 * hands the stored value to the subclass, which computes a new one, and writes the result back.
 * When the back stack changes, the subclass is told only if this fragment is on top.
 */
package app.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import app.news.NewsBaseFragment;

public abstract class ImageHeaderFragment extends NewsBaseFragment {

	protected void updateImageHeader() {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Reads 0 when the key was never written, and commit saves the value before the method
		// returns.
		int imageHeader = computeImageHeader(settings.getInt("image_header", 0));
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("image_header", imageHeader);
		editor.commit();
	}

	protected abstract int computeImageHeader(int imageHeader);

	protected abstract void onImageHeaderChanged();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateImageHeader();
	}

	@Override
	public void onBackStackChanged() {
		super.onBackStackChanged();
		if (isTopFragment())
			onImageHeaderChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each subclass instance takes part in the options menu.
		setHasOptionsMenu(true);
	}
}
