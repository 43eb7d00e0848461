package app.common2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import app.main.MainApplication;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MainApplication.updateNetworkState(context);
	}
}
