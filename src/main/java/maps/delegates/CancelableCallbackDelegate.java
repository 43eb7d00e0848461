/*
 * Passed to GoogleMapDelegate.animateCamera, with one method for each outcome: finished or
 * cancelled.
 */
package maps.delegates;

/**
 * Told when a camera animation ends or is cancelled.
 */
public abstract class CancelableCallbackDelegate {
	public abstract void onFinish();

	public abstract void onCancel();
}
