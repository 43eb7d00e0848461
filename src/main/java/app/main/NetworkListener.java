/*
 * Callback that receives a NetworkType value.
 */
package app.main;

public interface NetworkListener {

	void onNetworkChanged(NetworkType networkType);
}
