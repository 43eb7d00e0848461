/*
 * Backs a news list view with items fetched from the shared repository for one constraint (type,
 * id and name). As a repository listener it refetches on reload, then swaps in the list and sends
 * the change notification on its handler; register and unregister attach and detach it. Rows are
 * built through the ViewFinder, which knows the layout, and are cached in a ViewHolder so recycled
 * views skip the lookups. Header items show only their header layout, and news items fill year,
 * date, time and title.
 */
package app.news;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.main.MainApplication;
import app.news.Constraint.ConstraintType;
import app.news.NewsItem.NewsType;

public class NewsAdapter extends BaseAdapter implements NewsRepository.NewsListener {

	private static final String TAG = NewsAdapter.class.getName();
	private NewsRepository repository;
	private Handler handler;
	/**
	 * Supplies row views and their child views, so the adapter needs no knowledge of the layout
	 * resources.
	 */
	public interface ViewFinder {
		TextView findYearView(View itemView);
		TextView findDateView(View itemView);
		TextView findTimeView(View itemView);
		TextView findTitleView(View itemView);
		View findNewsLayout(View itemView);
		View findHeaderLayout(View itemView);
		View createItemView(ViewGroup parent);
	}

	private List<NewsItem> items;
	private ViewFinder activity;
	private Integer constraintId;
	private String constraintName;
	private ConstraintType constraintType;

	public NewsAdapter(Context context,
			ViewFinder activity,
			ConstraintType constraintType,
			Integer constraintId,
			String constraintName) {
		super();
		// A Handler made without a Looper argument binds to the constructing thread's Looper, so
		// posted list updates run on that thread, which should be the thread that owns the list
		// view.
		handler = new Handler();
		repository = MainApplication.getDataManager();
		this.activity = activity;
		this.constraintType = constraintType;
		this.constraintId = constraintId;
		this.constraintName = constraintName;
	}

	@Override
	public void reload() {
		// Without a constraint type no query is made and the current items stay.
		if (repository != null && constraintType != null) {
			List<NewsItem> loaded = repository.getItems(
					constraintType,
					constraintId,
					constraintName);
			// A null result keeps the previous items.
			if (loaded == null)
				return;
			// reload may be called from the repository's thread, so the items are replaced together
			// with the change notification on the adapter's handler, an empty result too.
			handler.post(() -> {
				items = loaded;
				notifyDataSetChanged();
			});
		}
	}

	public void register() {
		if (repository != null) {
			repository.addListener(this);
		}
	}

	/**
	 * All three parts are set before reloading so the query sees a consistent constraint.
	 */
	public void updateConstraint(ConstraintType type, Integer id,
			String name) {
		this.constraintType = type;
		this.constraintId = id;
		this.constraintName = name;
		reload();
	}

	public NewsItem getFirstItem() {
		return items != null && !items.isEmpty() ? items.get(0) : null;
	}

	public void unregister() {
		repository.removeListener(this);
	}

	@Override
	protected void finalize() throws Throwable {
		if (repository != null)
			repository.removeListener(this);
		super.finalize();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items == null ? 0 : items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsItem item = (NewsItem) getItem(position);
		// A null convertView means no recycled row is available: the row is created, and its child
		// views are looked up once and stored as its tag.
		if (convertView == null) {
			convertView = activity.createItemView(parent);
			ViewHolder holder = new ViewHolder();
			holder.yearView = activity.findYearView(convertView);
			holder.dateView = activity.findDateView(convertView);
			holder.timeView = activity.findTimeView(convertView);
			holder.titleView = activity.findTitleView(convertView);
			holder.newsLayout = activity.findNewsLayout(convertView);
			holder.headerLayout = activity.findHeaderLayout(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Any type other than news is drawn as a header; the news layout is hidden, and its text
		// views keep what a recycled row held, out of sight.
		if (item.getType() == NewsType.news) {
			holder.newsLayout.setVisibility(View.VISIBLE);
			holder.headerLayout.setVisibility(View.GONE);
			holder.yearView.setText(item.formatYear());
			holder.dateView.setText(item.formatDate());
			holder.timeView.setText(item.formatTime());
			holder.titleView.setText(item.getTitle());
		} else {
			holder.newsLayout.setVisibility(View.GONE);
			holder.headerLayout.setVisibility(View.VISIBLE);
		}
		holder.item = item;
		return convertView;
	}

	static class ViewHolder {
		TextView yearView;
		TextView dateView;
		TextView timeView;
		TextView titleView;
		View headerLayout;
		View newsLayout;
		NewsItem item;
	}

}
