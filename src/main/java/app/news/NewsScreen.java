/*
 * Lists everything NewsBaseFragment needs from the concrete screen: the sliding panel and its
 * views, the online and offline drawables, colours and texts, the list with its NewsAdapter, and
 * hooks for selection, constraint changes and list refresh. Extending ViewFinder lets the same
 * object build the adapter's rows and find their views.
 */
package app.news;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.news.Constraint.ConstraintType;

public interface NewsScreen extends NewsAdapter.ViewFinder {
	SlidingUpPanelLayout getPanel();
	TextView getTextView();
	ViewGroup getContainer();
	ImageView getIconView();
	View getOfflineLayout();
	View getOnlineLayout();
	Drawable getOnlineIcon();
	Drawable getOfflineIcon();
	Drawable getOfflineBackground();
	Drawable getOnlineBackground();
	Drawable getOnlineStateIcon();
	Drawable getOfflineStateIcon();
	Drawable getOnlineBackgroundTint();
	Drawable getOnlineBackgroundDrawable();
	int getOnlineTextColor();
	int getOfflineTextColor();
	/**
	 * NewsBaseFragment shows this text while the network is available and getOfflineText while it
	 * is not.
	 */
	String getOnlineText();
	ImageView getIconImage();
	String getOfflineText();
	NewsAdapter getNewsAdapter();
	void selectItem(int position, long id);
	/**
	 * May return null, in which case changeNews falls back to the online text.
	 */
	NewsItem getCurrentItem();
	void updateConstraint(ConstraintType type, Integer id, String name);
	ListView getListView();
	void refreshList();
}
