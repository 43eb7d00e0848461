/*
 * Wraps a result callback so it can travel in a Parcel. Writing creates a local binder stub once
 * and writes it. Reading on the other side gives a receiver holding an IResultReceiver for that
 * binder. Incoming results reach onReceiveResult, which subclasses override, either directly or
 * posted to the handler.
 */
package app.os;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {
	public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
		public ResultReceiver createFromParcel(Parcel parcel) {
			return new ResultReceiver(parcel);
		}

		public ResultReceiver[] newArray(int size) {
			return new ResultReceiver[size];
		}
	};
	final Handler handler;
	final boolean isLocal;
	IResultReceiver receiver;

	class RemoteReceiver extends IResultReceiver.ResultReceiverStub {
		RemoteReceiver() {
		}

		public void onReceiveResult(int resultCode, Bundle resultData) {
			// With a handler the result runs on the handler's thread; without one it runs on the
			// calling thread, which is a binder thread when the call comes through onTransact.
			if (ResultReceiver.this.handler != null) {
				ResultReceiver.this.handler.post(ResultReceiver.this.new ResultRunnable(resultCode, resultData));
				return;
			}
			ResultReceiver.this.onReceiveResult(resultCode, resultData);
		}
	}

	class ResultRunnable implements Runnable {
		final int resultCode;
		final Bundle resultData;

		ResultRunnable(int resultCode, Bundle resultData) {
			this.resultCode = resultCode;
			this.resultData = resultData;
		}

		public void run() {
			ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
		}
	}

	public int describeContents() {
		return 0;
	}

	ResultReceiver(Parcel parcel) {
		this.isLocal = false;
		this.handler = null;
		this.receiver = IResultReceiver.ResultReceiverStub.asInterface(parcel.readStrongBinder());
	}

	protected void onReceiveResult(int resultCode, Bundle resultData) {
	}

	public void writeToParcel(Parcel dest, int flags) {
        synchronized (this) {
            // The stub is created lazily under the lock, so repeated writes share one binder.
            if (this.receiver == null) {
                this.receiver = new RemoteReceiver();
            }
            dest.writeStrongBinder(this.receiver.asBinder());
        }
    }
}
