package app.news;

import app.news.Constraint.ConstraintType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The news items of the transit server, kept for the news panels. Listeners are told to reload
 * whenever the items change.
 */
public class NewsRepository {

	public interface NewsListener {
		void reload();
	}

	private final List<NewsListener> listeners = new CopyOnWriteArrayList<>();
	private volatile List<NewsItem> items = new ArrayList<>();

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
	 * The news are in the user's language, so they are loaded again.
	 */
	public void onLocaleChanged() {
		for (NewsListener listener : listeners)
			listener.reload();
	}
}
