/*
 * Caches news items for the panels. Each read() first reschedules itself on a main-looper Handler
 * and then starts a NewsLoader. The loader's onPostExecute parses the answer and hands the good
 * items to setItems, which swaps in a new list and calls every listener's reload. The list is
 * replaced whole and never changed in place, so a reader keeps iterating the list that was current
 * when it began.
 */
package app.news;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.news.Constraint.ConstraintType;
import app.smart.NewsTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The news items of the transit server, kept for the news panels. They are read through NewsTask
 * at once and then every "news.read.interval.sec" seconds (default 60), and again when the
 * language changes. Listeners are told to reload whenever the items change.
 */
public class NewsRepository {

	private static final String TAG = NewsRepository.class.getName();

	public interface NewsListener {
		void reload();
	}

	/**
	 * Copy-on-write, so a listener may add or remove listeners inside reload without a
	 * ConcurrentModificationException.
	 */
	private final List<NewsListener> listeners = new CopyOnWriteArrayList<>();
	private volatile List<NewsItem> items = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One fixed Runnable, so removeCallbacks in read can find and cancel the pending run.
	 */
	private final Runnable reader = this::read;

	public NewsRepository() {
		read();
	}

	/**
	 * Starts a fetch and schedules the next one. Without a network RequestTask returns null and
	 * the items stay as they are.
	 */
	private void read() {
		// Dropping the pending run keeps a single timer when onLocaleChanged or the constructor
		// calls read before the delay is up.
		handler.removeCallbacks(reader);
		Integer interval = (Integer) System.getProperties().get("news.read.interval.sec");
		// Scheduled before the fetch, so a fetch that throws still leaves the next read queued. A
		// property of 30 gives 30000 ms.
		handler.postDelayed(reader, TimeUnit.SECONDS.toMillis(interval == null ? 60 : interval));
		try {
			new NewsLoader().fetch();
		} catch (Throwable e) {
			Log.e(TAG, String.format("news read error:%s", e));
		}
	}

	class NewsLoader extends NewsTask {
		NewsLoader() {
			super(null, null, null);
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			if (data == null)
				return;
			try {
				// Any exception, even on a late element, skips setItems, so the old list stays
				// whole.
				JSONArray array = data.getJSONArray(NewsTask.newsPath);
				List<NewsItem> loaded = new ArrayList<>();
				// Items whose fields can't be read are left out.
				for (int i = 0; i < array.length(); ++i) {
					NewsItem item = new NewsItem(array.getJSONObject(i));
					if (item.isLoaded())
						loaded.add(item);
				}
				setItems(loaded);
			} catch (Exception e) {
				Log.e(TAG, String.format("news answer error:%s", e));
			}
		}
	}

	public void addListener(NewsListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(NewsListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Replaces the items and tells every listener.
	 */
	protected void setItems(List<NewsItem> newItems) {
		items = new ArrayList<>(newItems);
		for (NewsListener listener : listeners)
			listener.reload();
	}

	public NewsItem getNewsItem(int id) {
		for (NewsItem item : items)
			if (item.getId() != null && item.getId() == id)
				return item;
		return null;
	}

	/**
	 * The items bound to a line or station; with ConstraintType.None, all items.
	 */
	public List<NewsItem> getItems(ConstraintType type, Integer id, String name) {
		List<NewsItem> result = new ArrayList<>();
		for (NewsItem item : items)
			if (type == ConstraintType.None || item.matchesConstraint(type, id, name))
				result.add(item);
		return result;
	}

	/**
	 * The news are in the user's language, so they are read again.
	 */
	public void onLocaleChanged() {
		read();
	}
}
