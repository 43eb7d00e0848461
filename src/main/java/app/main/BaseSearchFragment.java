/*
 * Abstract base for fragments with a search menu item and a progress dialog, hosted by an activity
 * that implements PlaceHolderListener. onAttach stores the activity as the listener, onCreate
 * builds a spinner dialog, onCreateView calls createContentView then setupViews, and onViewCreated
 * takes focus so the root view receives the back key. Between onStart and onStop the fragment
 * listens to the back stack, and each change collapses and empties the search, reruns setupViews
 * and hides the keyboard.
 */
package app.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.Toast;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public abstract class BaseSearchFragment extends Fragment implements FragmentManager.OnBackStackChangedListener {

	private static final String TAG = BaseSearchFragment.class.getName();

	protected ProgressDialog progressDialog;

	protected PlaceHolderListener placeHolderListener;

	private MenuItem searchMenuItem;

	/**
	 * Created on the thread that constructs the fragment, so posted runnables run on that thread's
	 * looper.
	 */
	public Handler handler = new Handler();

	public static Timer scheduleRepeating(TimerTask task, int delay, int interval, TimeUnit period) {
		Timer timer = new Timer();
		// Delay and interval are converted from the given unit: 2 and 5 with SECONDS run first
		// after 2000 ms, then every 5000 ms, on the Timer's own thread.
		timer.schedule(task, period.toMillis(delay), period.toMillis(interval));
		return timer;
	}

	protected abstract void setupViews();

	protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = createContentView(inflater, container, savedInstanceState);
		setupViews();
		return view;
	}

	private boolean handleKey(View view, int keyCode, KeyEvent event) {
		// Only the back key is passed on; onBackKeyPressed returns false by default, so the event
		// stays unconsumed unless a subclass overrides it.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return onBackKeyPressed();
		return false;
	}

	protected boolean onBackKeyPressed() {
		return false;
	}

	protected abstract String getFragmentTag();

	@Override
	public void onStart() {
		super.onStart();
		getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	public void onStop() {
		getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
		super.onStop();
	}

	@Override
	public void onBackStackChanged() {
		clearSearch();
		setupViews();
		hideKeyboard();
	}

	protected void clearSearch() {
		if (!isAdded())
			return;
		if (searchMenuItem != null) {
			searchMenuItem.collapseActionView();
			SearchView searchView = (SearchView) searchMenuItem.getActionView();
			// Passing false clears the text without submitting an empty search.
			if (searchView != null)
				searchView.setQuery("", false);
		}
	}

	protected void popAllFragments() {
		hideKeyboard();
		clearSearch();
		// Pops only the top back stack entry; requireNonNull throws when the fragment has no
		// activity.
		Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
	}

	protected void resetView() {
		clearSearch();
		hideKeyboard();
		// Requires the host activity to implement PlaceHolderListener, as do updatePlaceHolder,
		// removePlaceHolder and setupChildFragment.
		placeHolderListener.onReset();
	}

	public boolean isTopFragment() {
		int backStackCount = Objects.requireNonNull(getActivity())
				.getSupportFragmentManager().getBackStackEntryCount();
		// An empty back stack means no fragment is on top; otherwise the top entry's name must
		// equal getFragmentTag().
		if (backStackCount == 0)
			return false;
		FragmentManager.BackStackEntry backStackEntry = getActivity()
				.getSupportFragmentManager().getBackStackEntryAt(backStackCount - 1);
		String topFragmentTag = backStackEntry != null ? backStackEntry.getName() : "";
		return topFragmentTag != null ? topFragmentTag.equals(getFragmentTag()) : false;
	}

	public void showProgressDialog(String msg) {
		// Shown directly rather than posted, so it must be called on the UI thread.
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void hideProgressDialog() {
		// Posted through handler so hiding also works when called from a background thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				progressDialog.hide();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		// Keeps the soft keyboard hidden for the whole activity window.
		getActivity().getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Focus in touch mode lets the root view receive key events, which handleKey then filters.
		Objects.requireNonNull(getView()).setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(this::handleKey);
	}

	protected void setSearchMenuItem(MenuItem searchMenuItem) {
		this.searchMenuItem = searchMenuItem;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			placeHolderListener = (PlaceHolderListener) activity;
		} catch (ClassCastException ex) {
			Log.e(TAG, "Activity cannot cast to ChangePlaceHolder");
		}
	}

	protected void hideKeyboard() {
		if (!isAdded())
			return;
		View view = Objects.requireNonNull(getActivity()).getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		clearSearch();
		hideKeyboard();
	}

	protected void updatePlaceHolder(String message, Drawable image, boolean showReloadButton) {
		placeHolderListener.setPlaceHolder(message, image, showReloadButton);
	}

	protected void removePlaceHolder() {
		placeHolderListener.hidePlaceHolder();
	}

	public void setupChildFragment(Fragment fragment, Bundle extras) {
		fragment.setArguments(extras);
		// Arguments are set first, so the host receives the fragment with them already in place.
		placeHolderListener.onChildAttached(fragment);
		clearSearch();
		hideKeyboard();
	}

	public void showToast(final String title, final int duration) {
		// Runs on the UI thread, so it may be called from any thread.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast t = Toast.makeText(getActivity(), title, duration);
				t.show();
			}
		});
	}
}
