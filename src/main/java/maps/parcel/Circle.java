/*
 * Keeps the CircleDelegate the renderer returned, stored as given without a null check.
 */
package maps.parcel;

import maps.model.delegates.CircleDelegate;

/**
 * A circle GoogleMap.addCircle put on the map.
 */
public final class Circle {
	private final CircleDelegate delegate;

	public Circle(CircleDelegate delegate) {
		this.delegate = delegate;
	}
}
