/*
 * Lets one cancel request reach a registered listener and a platform CancellationSignal, while
 * other code polls the flag or throws when it is set. State is guarded by this object's monitor.
 * cancel sets the flag under the lock, then calls the listener and the signal outside it, and
 * finally clears cancelInProgress and wakes any thread waiting on this monitor, even if a callback
 * threw.
 */
package app.os;

import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.os.OperationCanceledException;

public final class CancelHelper {
	private boolean cancelInProgress;
	private Object cancellationSignal;
	private CancelListener listener;
	private boolean canceled;

	public void cancel() {
		CancelListener listener;
		Object obj;
		synchronized (this) {
			if (this.canceled) {
				return;
			}
			// Only the first call gets past the check, because canceled is never reset, so the
			// listener and the signal are triggered at most once.
			this.canceled = true;
			this.cancelInProgress = true;
			listener = this.listener;
			obj = this.cancellationSignal;
		}
		try {
			if (listener != null) {
				listener.onCancel();
			}
			if (obj != null && Build.VERSION.SDK_INT >= 16) {
				((CancellationSignal)obj).cancel();
			}
			synchronized (this) {
				this.cancelInProgress = false;
				notifyAll();
			}
		}
		catch (Throwable th){
			 synchronized (this){
				this.cancelInProgress = false;
				notifyAll();
			}
			throw th;
		}
	}

	public Object getCancellationSignal() {
		if (Build.VERSION.SDK_INT < 16) {
			return null;
		}
		synchronized (this) {
			if (this.cancellationSignal == null) {
				CancellationSignal cancellationSignal = new CancellationSignal();
				this.cancellationSignal = cancellationSignal;
				// A signal first created after cancel has run starts out canceled.
				if (this.canceled) {
					cancellationSignal.cancel();
				}
			}
			Object obj = this.cancellationSignal;
			return obj;
		}
	}

	public boolean isCanceled() {
		boolean z;
		synchronized (this) {
			z = this.canceled;
		}
		return z;
	}

	public void throwIfCanceled() {
		if (isCanceled()) {
			throw new OperationCanceledException();
		}
	}

	public static interface CancelListener {
		public void onCancel();
	}
}
