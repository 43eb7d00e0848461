/*
 * Fetches news as JSON from the URL in the news.uri system property. The constructor builds the
 * request, and it is sent only when fetch is called.
 */
package app.smart;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.main.MainApplication;

public class NewsTask extends RequestTask<JSONObject>
{
    public static final String newsPath = System.getProperties().getProperty("");

    private static final String languageKey = System.getProperties().getProperty("");
    private static final String limitKey = System.getProperties().getProperty("");
    private static final String offsetKey = System.getProperties().getProperty("");
    private static final String categoryKey = System.getProperties().getProperty("");

    private String newsUri = System.getProperty("news.uri");
    private String language = Locale.getDefault().getLanguage();
	private ParamBuilder params = new ParamBuilder();

	@Override
	protected String getRequestUrl()
	{
		return newsUri;
	}

	@Override
	protected JSONObject parseResponse(final String content) throws JSONException
	{
		return new JSONObject(content);
	}

    /**
     * A stored pref_language overrides the device locale language. The session entry has a null
     * value, which RequestTask sends as =1, and limit, category and offset are included only when
     * non-null.
     */
    public NewsTask(final Integer limit, final Integer offset, final Integer category)
    {
    	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
    	language = prefs.getString("pref_language", language);
		params.put(getSessionKey(), null)
				.put("", MainApplication.getInstallationId())
        		.put(languageKey, language);
		if (limit != null)
			params.put(limitKey, limit);
		if (category != null)
			params.put(categoryKey, category);
		if (offset != null)
			params.put(offsetKey, offset);
    }

	/**
	 * Calling fetch twice on one instance throws, because an AsyncTask can be executed only once.
	 */
	public void fetch()
	{
		super.execute(params.build());
	}
}
