/*
 * Keeps the app's language in step with a stored preference and runs a back stack of fragments
 * that are all added to one container. onCreate applies the language and starts the services. On a
 * fresh start it pushes the root fragment through onChildAttached, which every later push also
 * uses. Back and the home arrow pop one entry at a time. onReset and openHome clear the stack and
 * push a new root. The connectivity receiver is registered on resume and removed on pause, and
 * each resume compares the stored language with the one applied.
 */
package app.main;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import java.util.Locale;
import java.util.Objects;

/**
 * Hosts a stack of search fragments in one container, with the fragment from createRootFragment at
 * the bottom. The language preference is checked again on every resume.
 */
public abstract class BaseNavigationActivity extends AppCompatActivity implements
        FragmentManager.OnBackStackChangedListener, PlaceHolderListener, ToolbarHost {

	/**
	 * Called on a fresh start and on every onReset. Each result is added to the container by
	 * onChildAttached.
	 */
	protected abstract BaseSearchFragment createRootFragment();

	/**
	 * Built in onCreate and used by each registration in onResume, so the receiver gets only
	 * connectivity change broadcasts.
	 */
	private IntentFilter connectivityFilter;
	/**
	 * Static, so the last applied language outlives a recreated activity. It is compared with the
	 * stored preference to detect a change.
	 */
	private static String currentLanguage;
	/**
	 * The locale last applied. Its language is the fallback when no pref_language is stored.
	 */
	private Locale locale;
	/**
	 * Read by onChildAttached. It is set in onCreate and in onReset before any fragment is added.
	 */
	private int containerId;

	// Back stack changed: show the back arrow only above the root fragment
	@Override
	public void onBackStackChanged() {
		// With only the root entry (count 1) the arrow is hidden, and after one push (count 2) it
		// is shown. requireNonNull throws when no action bar is set.
		ActionBar actionBar = getSupportActionBar();
		Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(getSupportFragmentManager()
				.getBackStackEntryCount() > 1);
	}

	/**
	 * Does nothing when only the root entry remains.
	 */
	protected void openHome() {
		// With a deeper stack, onReset replaces the whole stack with a new root.
		if (getSupportFragmentManager().getBackStackEntryCount() == 1)
			return;
		onReset();
	}

	@Override
	public void onReset() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// With only the root on the stack there is nothing to reset, so the root fragment and its
		// state are kept.
		if(fragmentManager.getBackStackEntryCount()==1)
			return;
		// Delete backstack (1 = pop inclusive)
		fragmentManager.popBackStack(null, 1);
		// Create root fragment
		BaseSearchFragment fragment = createRootFragment();
		// containerId must be assigned before onChildAttached, because that method reads the
		// field.
		containerId = getContainerId();
		// The new root goes through the same add path as any pushed fragment, so it becomes back
		// stack entry 1.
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
	public void onChildAttached(Fragment childFragment) {
		// The simple class name is the tag, so two instances of one fragment class carry the same
		// tag.
		String tag = childFragment.getClass().getSimpleName();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// add, not replace, keeps the fragments below in the container. Popping an entry removes
		// only the top one.
		transaction.add(containerId, childFragment, tag);
		transaction.addToBackStack(tag);
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// For example, with three entries one press pops to two and the arrow stays. With two
		// entries it pops to the root, and onBackStackChanged hides the arrow.
		int backStackCount = fragmentManager.getBackStackEntryCount();
		// With one back stack entry or none, the activity finishes.
		if(backStackCount <= 1) {
			finish();
		}
		if (backStackCount > 1) {
			fragmentManager.popBackStackImmediate();
			// Update the back arrow button in the action bar
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.commit();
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
		// Applies a stored language before any service or fragment is created. The return value is
		// ignored here. onLocaleChanged is left to onResume, where updateLocale then finds no
		// change, because currentLanguage was already updated.
		updateLocale();

		// Runs before createRootFragment is called.
		initServices();
		// On recreation the saved fragments come back by themselves, so the root is added only on
		// a fresh start.
		containerId = getContainerId();
		if (savedInstanceState == null) {
			BaseSearchFragment fragment = createRootFragment();
			onChildAttached(fragment);
		}

		// Register for event
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		// Initialize toolbar
		initToolbar();

		// Setup action bar
		ActionBar actionBar = getSupportActionBar();
		// The action bar is used without a null check, so initToolbar must leave one in place. The
		// up arrow starts enabled, and onBackStackChanged sets it on each later stack change.
		actionBar.show();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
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
		// Example: a currentLanguage of "en" with a stored "hu" goes on to apply hu and returns
		// true. Equal strings return false and change nothing.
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

	/**
	 * One receiver instance per activity, so the object that onPause unregisters is the same one
	 * that onResume registered.
	 */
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
