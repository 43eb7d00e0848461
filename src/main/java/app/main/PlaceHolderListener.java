/*
 * Callbacks a host implements so fragments can set or hide a placeholder, request a reset and hand
 * over child fragments.
 */
package app.main;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

public interface PlaceHolderListener {

	void setPlaceHolder(String message, Drawable drawable, boolean showReloadButton);

	void hidePlaceHolder();

	void onReset();

	void onChildAttached(Fragment fragment);
}
