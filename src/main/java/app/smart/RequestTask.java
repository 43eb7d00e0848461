/*
 * Runs one HTTP request off the main thread and hands a parsed result to subclasses.
 * doInBackground turns the single parameter map into a key=value& string, sends it as a POST body
 * or a GET query depending on getMethod, reads the reply with retries, and passes the text to
 * parseResponse. Subclasses tune the exchange through getRequestUrl, getMethod, getMaxAttempts,
 * getRetryDelay and getTimeout, and ParamBuilder produces the array shape that execute expects.
 * Shared key names and the default URL are static values read once from system properties.
 */
package app.smart;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import app.main.MainApplication;

public class RequestTask<T> extends AsyncTask<Map<String, Object>, Void, T> {
    public static String getAppId() { return appId; }
    public static String getKbinf (){return kbinf;}
    public static String getDeviceKey (){return deviceKey;}
    public static String getClientId (){return clientId;}
    public static String getSessionKey (){ return sessionKey; }
    public static String getPlatform() { return platform; }
    public static String getUserId() { return userId; }

    private static String userId = System.getProperties().getProperty("");
	private static String appId = System.getProperties().getProperty("");
	private static String kbinf = System.getProperty("kbinf");
	private static String locale = System.getProperties().getProperty("");
    private static String clientId = System.getProperties().getProperty("");
	private static String sessionKey = System.getProperties().getProperty("");
	private static String deviceKey = System.getProperties().getProperty("");
	private static String platform = System.getProperties().getProperty("");

	static final String logTag = RequestTask.class.getName();
	private static String requestUrl = System.getProperty("req.uri");

	/**
	 * The base version returns null, so a subclass that does not override it reaches onPostExecute
	 * with null, as if the request had failed.
	 */
	protected T parseResponse(final String content) throws JSONException { return null; }

	@Override
	protected T doInBackground(final Map<String, Object>... params) {
		if (isCancelled())
			return null;

		if (params == null || !MainApplication.isNetworkAvailable())
			return null;

		Map<String, Object> values = params[0];
		if (values == null || values.size() == 0)
			return null;

		StringBuffer param = new StringBuffer();

		for(Map.Entry<String, Object> entry : values.entrySet())
		{
			param.append(entry.getKey());

			// A null value is sent as =1, so no key is ever sent bare.
			if(entry.getValue() != null)
			{
				param.append('=');
				param.append(entry.getValue());
			}
			else
			{
				param.append('=').append(1);
			}

			param.append('&');
		}

		// Removes the trailing ampersand; the map was checked to be non-empty, so there is always
		// one to remove.
		param.setLength(param.length() - 1);
		if (isCancelled())
			return null;

		HttpURLConnection connection;
		try {
			if (this.getMethod().compareTo("POST") == 0) {
				connection = openPostConnection(param);
			} else {
				connection = openGetConnection(param.toString());
			}
			if (isCancelled())
				return null;

			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			try {
				StringBuilder sb = new StringBuilder();
				String line;

				// While readLine returns null the loop sleeps for getRetryDelay and tries again,
				// up to getMaxAttempts times. Once any line arrives, the rest is read to the end
				// and the loop stops. Lines are joined without separators, and if nothing ever
				// arrives an empty string is parsed.
				retryloop:
				for (int tries = 0, max = getMaxAttempts(); tries < max; ++tries) {
					if ((line = reader.readLine()) == null) {
						SystemClock.sleep(getRetryDelay());
					} else {
						sb.append(line);
						while ((line = reader.readLine()) != null) {
							if (isCancelled())
								return null;

							sb.append(line);
						}
						break retryloop;
					}
				}
				return parseResponse(sb.toString());
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Log.e(logTag, "Connect error", e);
		}

		return null;
	}

	protected int getMaxAttempts() {
		return 5;
	}

	protected int getTimeout() {
		return 4000;
	}

	protected int getRetryDelay() {
		return 1000;
	}

	protected String getMethod() {
		return "POST";
	}

	protected String getRequestUrl() {
		return requestUrl;
	}

	protected HttpURLConnection openGetConnection(final String query) throws IOException {
		StringBuffer uri = new StringBuffer(getRequestUrl());
		uri.append('?');
		uri.append(query);

		HttpURLConnection result;

		URL url = new URL(uri.toString());
		result = (HttpURLConnection)(url.openConnection());

		result.setDoOutput(true);
		result.setDoInput(true);
		result.setUseCaches(false);

		result.setRequestMethod(getMethod());
		// The connect timeout is attempts times retry delay and the read timeout is timeout times
		// attempts, 5000 ms and 20000 ms with the defaults.
		result.setConnectTimeout(getMaxAttempts() * getRetryDelay());
		result.setReadTimeout(getTimeout() * getMaxAttempts());
		result.connect();

		return result;
	}

	protected HttpURLConnection openPostConnection(final StringBuffer body) throws IOException {
		URL url = new URL(getRequestUrl());
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();

		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);

		connection.setRequestMethod(getMethod());
		connection.setConnectTimeout(getMaxAttempts() * getRetryDelay());
		connection.setReadTimeout(getTimeout() * getMaxAttempts());
		connection.connect();

		// writeBytes keeps only the low eight bits of each char in the body.
		DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
		try {
			wr.writeBytes(body.toString());
			wr.flush();
		} finally {
			wr.close();
		}

		return connection;
	}

	/**
	 * Wraps one HashMap in a one-element array so the result of build can be passed directly to
	 * execute's varargs. build returns that same array, so later put calls still change it, and a
	 * repeated key replaces the earlier value.
	 */
	public static class ParamBuilder {
		private Map<String, Object>[] params = new HashMap[1];

		public ParamBuilder(){
			params[0] = new HashMap<>();
		}

		public ParamBuilder put(String key, Object value){
			params[0].put(key, value);
			return this;
		}

		public Map<String, Object>[] build() {
			return params;
		}

		@Override
		public String toString(){
			StringBuffer buffer = new StringBuffer();
			for (Map.Entry<String, Object> entry : params[0].entrySet()) {
				buffer.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
			buffer.setLength(buffer.length() - 1);
			return buffer.toString();
		}
	}
}
