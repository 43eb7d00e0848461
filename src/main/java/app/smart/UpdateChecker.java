/*
 * Asks a server whether a newer app version exists by posting version numbers as a form-encoded
 * body and reading a JSON reply. The constructor builds the parameter map once. checkForUpdate
 * does the whole exchange on the calling thread and stores the outcome, which getResult,
 * getUpdateUrl and getLatestVersion then report. It performs network I/O and sleeps, so it cannot
 * run on the Android main thread.
 */
package app.smart;

import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

import app.main.XorDecoder;
import app.smart.RequestTask.ParamBuilder;
import app.main.MainApplication;

public class UpdateChecker {

	private static final String LOG_TAG = "";
	private static final String STATUS_KEY = XorDecoder.decode(new byte[] {});
	private static final String URL_KEY = XorDecoder.decode(new byte[] {});
	private static final String MESSAGE_KEY = XorDecoder.decode(new byte[] {});
	private static final String VERSION_KEY = XorDecoder.decode(new byte[] {});
	private static final String ROOT_KEY = XorDecoder.decode(new byte[] {});
	private static final String REQUEST_METHOD = XorDecoder.decode(new byte[] {});

	private Map<String, Object> params;
	private volatile boolean checking = false;

	private String updateUrl, latestVersion, message;
	private UpdateResult result;

	public UpdateChecker(int minor, int middle, int major) {
		ParamBuilder builder = new ParamBuilder();
		// The client ID entry has a null value, which checkForUpdate writes as =1.
		builder.put(RequestTask.getClientId(), null).put(System.getProperties().getProperty(""), minor)
				.put(System.getProperties().getProperty(""), middle).put(System.getProperties().getProperty(""), major);

		Map<String, Object>[] params = builder.build();
		this.params = params[0];
	}

	public boolean checkForUpdate() {
		if (!MainApplication.isNetworkAvailable()) {
			return false;
		}
		StringBuffer data = new StringBuffer();
		for (Map.Entry<String, Object> next : this.params.entrySet()) {
			data.append(next.getKey());
			if (next.getValue() != null) {
				data.append('=');
				data.append(next.getValue());
			} else {
				data.append("=1");
			}
			data.append('&');
		}
		// Drops the trailing ampersand, so a=1&b=2& becomes a=1&b=2.
		data.setLength(data.length() - 1);
		String urlS = System.getProperty("req.uri");

		try {
			URL url = new URL(urlS);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			// Allows up to 100 s for reading and 10 s for connecting.
			conn.setReadTimeout(100000 /* milliseconds */);
			conn.setConnectTimeout(10000 /* milliseconds */);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod(REQUEST_METHOD);

			// connect
			conn.connect();

			// and write
			DataOutputStream dout = new DataOutputStream(conn.getOutputStream());
			try {
				dout.writeBytes(data.toString());
				dout.flush();
			} finally {
				dout.close();
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			try {
				StringBuilder resp = new StringBuilder();
				// If the first read returns null, the loop sleeps one second and tries again, up
				// to ten times. A silent server can therefore add about ten seconds before the
				// empty reply fails to parse.
				for (int i = 0; i < 10; i++) {
					String line2 = br.readLine();
					if (line2 == null) { // no data yet, wait and retry
						SystemClock.sleep(1000);
					} else {
						resp.append(line2);
						while ((line2 = br.readLine()) != null) {
							resp.append(line2);
						}
						break;
					}
				}
				// Strips everything before the first brace. A reply with no brace becomes empty,
				// the parse throws, and checkForUpdate returns false.
				while (resp.length() > 0 && resp.charAt(0) != '{') {
					resp.deleteCharAt(0);
				}
				JSONObject respObj = new JSONObject(resp.toString());
				JSONObject root = respObj.getJSONObject(ROOT_KEY);
				String statusS = root.getString(STATUS_KEY);

				// A status other than the two known strings still ends with a true return, but
				// result is set to error.
				switch (statusS) {
				case "rendben":
					this.result = UpdateResult.newVersion;
					break;
				case "nincs":
					this.result = UpdateResult.noNewVersion;
					break;
				default:
					this.result = UpdateResult.error;
				}
				message = root.getString(MESSAGE_KEY);
				// The URL and version are read only for a new version. Otherwise the getters keep
				// their earlier values, which are null before any such reply.
				if (this.result == UpdateResult.newVersion) {
					this.updateUrl = root.getString(URL_KEY);
					this.latestVersion = root.getString(VERSION_KEY);
				}
				return true;

			} finally {
				br.close();
			}

		} catch (Exception e) {
			Log.e(LOG_TAG, "Connect error", e);
			return false;
		}

	}

	public String getLatestVersion() {
		return this.latestVersion;
	}

	public String getUpdateUrl() {
		return this.updateUrl;
	}

	public UpdateResult getResult() {
		return this.result;
	}

	public static enum UpdateResult {
		newVersion, noNewVersion, error
	}

}
