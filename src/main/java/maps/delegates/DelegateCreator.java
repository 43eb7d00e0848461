/*
 * Creates one MapRenderer on the first call and returns that same object afterwards; the method is
 * synchronized on the class, so concurrent first calls cannot build two.
 */
package maps.delegates;

import android.content.Context;

import app.common.ErrorCodeException;

import stubs.maps.MapRenderer;

/**
 * Hands out the map renderer. Play services' renderer can't run here, so this gives the in-memory
 * stand-in (stubs/); the one instance is kept for the process.
 */
public final class DelegateCreator {
	private static MapsInitializerDelegate delegate;

	public static synchronized MapsInitializerDelegate create(Context context)
			throws ErrorCodeException {
		if (delegate == null) {
			delegate = new MapRenderer();
		}
		return delegate;
	}
}
