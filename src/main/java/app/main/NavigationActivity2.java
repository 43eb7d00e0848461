package app.main;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.l_2;
import android.support.v4.app.q_2;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import app.common2.BaseSearchFragment;
import app.common2.NetworkChangeReceiver;
import app.common2.PlaceHolderListener;

import java.util.Locale;
import java.util.Objects;

/**
 * Hosts a stack of search fragments in one container, with the fragment from createRootFragment at
 * the bottom. The language preference is checked again on every resume.
 */
public abstract class NavigationActivity2 extends android.support.v7.app.c_2 implements
        l_2.c_2, PlaceHolderListener, ToolbarHost {

	protected abstract BaseSearchFragment createRootFragment();

	private IntentFilter connectivityFilter;
	/**
	 * Static, so the last applied language outlives a recreated activity. It is compared with the
	 * stored preference to detect a change.
	 */
	private static String currentLanguage;
	private Locale locale;
	private int containerId;

	// Back stack changed: show the back arrow only above the root fragment
	@Override
	public void h() {
		android.support.v7.app.a_2 actionBar = getActionBarCompat();
		Objects.requireNonNull(actionBar).s(A()
				.f() > 1);
	}

	/**
	 * Does nothing when only the root entry remains.
	 */
	protected void R() {
		if (A().f() == 1)
			return;
		onReset();
	}

	@Override
	public void onReset() {
		l_2 fragmentManager = A();
		if(fragmentManager.f()==1)
			return;
		// Delete backstack (1 = pop inclusive)
		fragmentManager.k(null, 1);
		// Create root fragment
		BaseSearchFragment fragment = createRootFragment();
		// containerId must be assigned before onChildAttached, because that method reads the
		// field.
		containerId = getContainerId();
		onChildAttached(fragment);
	}

	/**
	 * Get id of fragment container
	 *
	 * @return resource id of fragment container
	 */
	protected abstract int getContainerId();

	/**
	 * Callback to handle change of language
	 */
	protected abstract void onLocaleChanged();

	@Override
	public void onChildAttached(android.support.v4.app.g_2 childFragment) {
		// The simple class name is the tag, so two instances of one fragment class carry the same
		// tag.
		String tag = childFragment.getClass().getSimpleName();
		q_2 transaction = A().b();
		transaction.b(containerId, childFragment, tag);
		transaction.e(tag);
		transaction.f();
	}

	@Override
	public void onBackPressed() {
		l_2 fragmentManager = A();
		int backStackCount = fragmentManager.f();
		// With one back stack entry or none, the activity finishes.
		if(backStackCount <= 1) {
			finish();
		}
		if (backStackCount > 1) {
			fragmentManager.l();
			// Update the back arrow button in the action bar
			q_2 transaction = fragmentManager.b();
			transaction.f();
		}
		else {
			super.onBackPressed();
		}
	}

	/**
	 * Override this to initialize data manager
	 */
	protected abstract void initServices();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Register for mobile and wifi connectivity
		connectivityFilter = new IntentFilter();
		connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// Initialize current language and locale
		locale = Locale.getDefault();
		// Only the first activity in the process seeds the language. Later ones keep the value
		// that updateLocale set.
		if (currentLanguage == null)
			currentLanguage = locale.getLanguage();
		updateLocale();

		initServices();
		// On recreation the saved fragments come back by themselves, so the root is added only on
		// a fresh start.
		if (savedInstanceState == null) {
			BaseSearchFragment fragment = createRootFragment();
			containerId = getContainerId();
			onChildAttached(fragment);
		}

		// Register for event
		A().a(this);

		// Initialize toolbar
		initToolbar();

		// Setup action bar
		android.support.v7.app.a_2 actionBar = getActionBarCompat();
		actionBar.x();
		actionBar.s(true);
		actionBar.u(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow in the action bar behaves exactly like the back key.
		if(android.R.id.home == item.getItemId()) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with registerReceiver in onResume, so the receiver is registered only while the
		// activity is in the foreground.
		unregisterReceiver(connectivityReceiver);
	}

	//
	// Support language change
	//
	private boolean updateLocale() {
		// Check language change
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Falls back to the current locale's language, so with no stored preference nothing
		// changes.
		String newLanguage = preferences.getString("pref_language", locale.getLanguage());
		if (currentLanguage.compareTo(newLanguage) == 0)
			return false;
		// Change language
		locale = new Locale(newLanguage);
		currentLanguage = newLanguage;
		// The process default, the resources configuration and the data manager are switched
		// together, so formatting, string lookup and loaded data use the same language.
		Locale.setDefault(locale);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Configuration conf = getResources().getConfiguration();
		conf.locale = locale;
		getResources().updateConfiguration(conf, dm);
		MainApplication.getDataManager().onLocaleChanged();
		return true;
	}

	private NetworkChangeReceiver connectivityReceiver = new NetworkChangeReceiver();

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(connectivityReceiver, connectivityFilter);
		// onLocaleChanged runs only when the stored language differs from the applied one.
		if (updateLocale())
			onLocaleChanged();
	}
}
