package app.common2;

public interface NetworkListener {

	void onNetworkChanged(NetworkType networkType);
}
