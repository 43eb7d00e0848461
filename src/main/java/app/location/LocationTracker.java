/*
 * Registers itself with LocationManager for each provider in PROVIDERS and passes fixes and the
 * tracking flag to the listeners in callbacks. reset rebuilds the registration and
 * trackedProviders and recomputes tracking, and provider enable or disable events call reset
 * again. onLocationChanged stores every fix and marks tracking on. It forwards a fix only when the
 * fix is far enough from notifiedLocation. The framework calls come on the main looper given at
 * registration.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the device position through the framework LocationManager (GPS and network). The
 * listeners hear of a fix when it lies at least "nearplaces-refresh.distance" metres from the
 * one they last heard of, and of every start or stop of tracking.
 */
public class LocationTracker implements android.location.LocationListener {

	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER};

	private final LocationManager locationManager;
	private final List<LocationListener> callbacks = new ArrayList<>();
	/**
	 * Providers that were enabled at the last reset; the tracking flag and onProviderDisabled
	 * depend on it.
	 */
	private final List<String> trackedProviders = new ArrayList<>();
	private Location location;
	/**
	 * The fix the listeners were last told of; the distance filter measures from it, not from the
	 * newest fix.
	 */
	private Location notifiedLocation;
	private boolean tracking;

	public LocationTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		reset();
	}

	/**
	 * Forgets the last fix and asks again for updates from every provider (the permissions may have
	 * been granted since), the disabled ones too, so that their onProviderEnabled reaches the
	 * tracker. Tracking is on while an enabled provider is asked.
	 */
	public void reset() {
		location = null;
		notifiedLocation = null;
		locationManager.removeUpdates(this);
		trackedProviders.clear();
		for (String provider : PROVIDERS) {
			try {
				// A minimum time and distance of 0 ask for every update; distance filtering
				// happens in onLocationChanged instead.
				locationManager.requestLocationUpdates(provider, 0, 0, this,
						Looper.getMainLooper());
				// Registering before the enabled check lets a disabled provider still report being
				// enabled later.
				if (locationManager.isProviderEnabled(provider))
					trackedProviders.add(provider);
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission or no such provider: not tracked
			}
		}
		// GPS off and network on gives true; both off or both refused gives false, and listeners
		// hear of it only if the flag actually changes.
		setTracking(!trackedProviders.isEmpty());
	}

	public boolean isTracking() {
		return tracking;
	}

	/**
	 * True once a fix has arrived.
	 */
	public boolean isReady() {
		return location != null;
	}

	/**
	 * The newest fix, else the last known one.
	 */
	public Location getLocation() {
		return location != null ? location : getLastKnownLocation();
	}

	/**
	 * Picks the newest by getTime among the current fix and each provider's cached fix; the result
	 * is null when none exists or access is refused.
	 */
	public Location getLastKnownLocation() {
		Location best = location;
		for (String provider : PROVIDERS) {
			try {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			} catch (SecurityException | IllegalArgumentException e) {
				// not allowed or no such provider
			}
		}
		return best;
	}

	/**
	 * The counterpart of addCallback: the listener hears no more fixes or tracking changes.
	 */
	public void setCallback(LocationListener listener) {
		// Removes the listener if present; a listener that was never added is ignored.
		callbacks.remove(listener);
	}

	/**
	 * Duplicates are ignored, so each listener is called once per event.
	 */
	public void addCallback(LocationListener listener) {
		if (!callbacks.contains(listener))
			callbacks.add(listener);
	}

	/**
	 * Notifying from a copy lets a listener add or remove listeners during the callback without a
	 * ConcurrentModificationException.
	 */
	private List<LocationListener> listeners() {
		return new ArrayList<>(callbacks);
	}

	/**
	 * Listeners hear only real changes, so repeated resets with the same outcome stay silent.
	 */
	private void setTracking(boolean active) {
		if (tracking == active)
			return;
		tracking = active;
		for (LocationListener l : listeners())
			l.onActiveChanged(active);
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		location = newLocation;
		// A fix counts as tracking even when reset found no enabled provider.
		setTracking(true);
		Object distance = System.getProperties().get("nearplaces-refresh.distance");
		// The property must be a Number object, and anything else means 0 metres, so every fix
		// passes. With 100, a fix 60 m from the last notified one is stored but not forwarded; a
		// later fix 120 m away is forwarded and becomes the new reference.
		float minDistance = distance instanceof Number ? ((Number) distance).floatValue() : 0;
		if (notifiedLocation != null && notifiedLocation.distanceTo(newLocation) < minDistance)
			return;
		notifiedLocation = newLocation;
		for (LocationListener l : listeners())
			l.onLocationChanged(newLocation);
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Rebuilding makes the enabled provider tracked but also clears the last fix, so isReady
		// is false until the next fix arrives.
		reset();
	}

	/**
	 * Asking a disabled provider for updates tells of it at once, so only the loss of a tracked one
	 * resets.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		if (trackedProviders.contains(provider))
			reset();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
