/*
 * Shows the details of one place. createContentView inflates the layout, wraps it in a NewsPanel
 * that createPanel returns, and caches the image and text views. It also enables the link button
 * only when the place has an address. onViewCreated fills the cached views from getPlace() before
 * calling the superclass. setupViews updates the placeholder header with a title formatted from
 * detailTitle and a bus icon.
 */
package com.melvaro.mvk.nearplaces;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvaro.mvk.MVKApp;
import com.melvaro.mvk.R;

import app.main.AppUtils;
import android.support.v4.content.ContextCompat;
import app.main.MainApplication;
import app.map.PlaceItem;
import app.news.NewsScreen;
import app.news.NewsPanel;

import java.util.Objects;

/** A közeli hely részleteit megjelenítő űrlap. */
public class PlaceDetailFragment extends app.places.PlaceDetailFragment {

	private static final String TAG = PlaceDetailFragment.class.getName();

	private ImageView poiImage;
	private TextView titleView, addressView, telView, detailTextView, webView;
	private NewsPanel detailHelper;

	/** Megnyitja a hely webcímét. */
	protected void openLink() {
		// The link target is the place's address field, passed through AppUtils.ensureHttpPrefix
		// before Uri.parse.
		String url = AppUtils.ensureHttpPrefix(getPlace().getAddress());
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		Objects.requireNonNull(getActivity()).startActivity(i);
	}

	@Override
	protected String getFragmentTag() {
		return PlaceDetailFragment.class.getSimpleName();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The search action is hidden on this screen, and PlaceListFragment makes the same item
		// visible again.
		menu.findItem(R.id.action_search).setVisible(false);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.near_places_detail_fragment, container, false);
		detailHelper = new NewsPanel(getActivity(), view);

		poiImage = view.findViewById(R.id.npdfp_poi_image);
		titleView = view.findViewById(R.id.npdfp_title);
		addressView = view.findViewById(R.id.npdfp_address);
		telView = view.findViewById(R.id.npdfp_tel);
		detailTextView = view.findViewById(R.id.npdfp_detail_text);
		webView = view.findViewById(R.id.npdfp_web);

		PlaceItem item = getPlace();
		View view2 = view.findViewById(R.id.npdfp_goto_link);
		// A null place, or a null or empty address, hides the button with INVISIBLE, so it keeps
		// its space. No click listener is attached in that case.
		if ((item == null) || (item.getAddress() == null) || item.getAddress().isEmpty()) {
			view2.setVisibility(View.INVISIBLE);
		} else {
			view2.setOnClickListener(view3 -> onGotoLinkClick(view3));
		}

		return view;
	}

	/** A link gomb kattintásának kezelője */
	private void onGotoLinkClick(View view) {
		openLink();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		PlaceItem item = getPlace();

		// There is no null check here, unlike in createContentView. This expects getPlace() to
		// return a place by now.
		poiImage.setImageDrawable(item.getIcon());
		// While location tracking is on, the place title is shown; otherwise its description is
		// shown.
		titleView.setText(MainApplication.isLocationTracking() ? item.getTitle() : item.getDescription());
		addressView.setText(item.getAddress());
		telView.setText(item.getPhone());
		detailTextView.setText(Html.fromHtml(item.getDetails()));
		webView.setText(item.getWebsite());
		// detailTitle is filled only when nothing set it earlier. setupViews formats npdf_title
		// with it again.
		if (detailTitle == null) {
			detailTitle = getResources().getString(R.string.npdf_title, detailTitle);
		}
		// The superclass runs last, after every view holds the place's data and detailTitle is
		// set.
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void setupViews() {
		String title = getResources().getString(R.string.npdf_title, detailTitle);
		Drawable icon = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.poi_bus);
		updatePlaceHolder(title, icon, false);
		MVKApp.getInstance().logMessage(title);
	}

	@Override
	public NewsScreen createPanel() {
		return detailHelper;
	}
}
