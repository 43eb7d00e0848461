/*
 * Shows one news item in full. onCreate takes a NewsItem from the intent and fetches that item
 * again by id through NewsDetailLoader; the answer becomes detail, and updateViews fills the
 * title, the HTML body and the source link. newsDetail is only the request and detail is what gets
 * shown; subclasses supply the three views.
 */
package app.news;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.json.JSONObject;

import app.main.AppUtils;
import app.smart.NewsTask;

public abstract class BaseNewsDetailActivity extends Activity {

	static final String TAG = BaseNewsDetailActivity.class.getName();
	/**
	 * Handler() binds to the looper of the thread that creates the activity, so posted updates run
	 * on the main thread.
	 */
	private Handler handler = new Handler();
	protected NewsItem detail;
	private NewsItem newsDetail;

	protected abstract TextView getTitleView();
	protected abstract TextView getBodyView();
	protected abstract TextView getSourceView();

	protected void updateViews() {
		// Posted to a Handler created with the activity, so the view updates run on that thread
		// and not on the thread that delivered the data.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// detail is read when the Runnable runs, so if a later answer has replaced it,
				// that later item is the one shown.
				getTitleView().setText(detail.getTitle());
				// An empty link hides the source view. NewsItem's JSON constructor stores "" when
				// the link key is absent.
				if (0 != "".compareTo(detail.getLink())) {
					AppUtils.setClickableLinks(BaseNewsDetailActivity.this, getSourceView(),
							detail.getTitle(), detail.getLink());
					getSourceView().setVisibility(View.VISIBLE);
				} else {
					getSourceView().setVisibility(View.GONE);
				}
				getBodyView().setText(Html.fromHtml(detail.getBody()));
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle ex = getIntent().getExtras();
		// Expects a NewsItem parcelable under this key. When it is absent nothing is fetched and
		// the views keep their layout contents.
		newsDetail = (NewsItem) ex.get("newsDetailActivity.param");
		if (newsDetail != null)
			(new NewsDetailLoader(newsDetail.getId(), null, null)).fetch();
	}

	class NewsDetailLoader extends NewsTask {
		public NewsDetailLoader(Integer id, Integer offset, Integer category) {
			super(id, offset, category);
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			try {
				super.onPostExecute(data);
				// Only the first element of the array under NewsTask.newsPath is shown. Any
				// exception here is logged and the views stay unchanged.
				JSONObject news = data.getJSONArray(NewsTask.newsPath).getJSONObject(0);
				// detail is replaced before the isLoaded check, so an item that is not loaded
				// still overwrites the field, although the views are not refreshed.
				detail = new NewsItem(news);
				// An item whose fields can't all be read is not shown; the views stay unchanged.
				if (detail.isLoaded())
					updateViews();
			} catch (Exception e) {
				Log.e(TAG, String.format("NewsDetailLoader error:%s", e));
			}
		}
	}

}
