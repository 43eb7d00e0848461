package maps;

import app.parcel.Preconditions;
import app.token.Token;

/**
 * Immutable holder of the opaque token the map delegate consumes; never null.
 */
public final class CameraUpdate {
	private final Token delegate;

	CameraUpdate(Token delegate) {
		this.delegate = Preconditions.checkNotNull(delegate);
	}

	public final Token getDelegate() {
		return this.delegate;
	}
}
