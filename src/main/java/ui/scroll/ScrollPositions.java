package ui.scroll;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * Utility class to get scroll offsets of Android views.
 * Supports {@link ScrollView}, {@link ListView} and {@link RecyclerView}.
 */
public class ScrollPositions {

    /**
     * Returns how far the view has scrolled from the top when startAtTheFirstItem is true,
     * otherwise how far is left to the bottom. Null, unsupported views, an empty ListView and any
     * RecyclerView give 0.
     */
    public int getScrollOffset(View scrollingView, boolean startAtTheFirstItem) {
        if (scrollingView == null) {
            return 0;
        }

        if (scrollingView instanceof ScrollView) {
            // 1. ScrollView
            if (startAtTheFirstItem) {
                return scrollingView.getScrollY();
            } else {
                ScrollView sv = (ScrollView) scrollingView;
                final View child = sv.getChildAt(0);
                // Assumes a single child. For example, child bottom 2000, view height 800 and
                // scrollY 500 leave 700 px to scroll.
                return child.getBottom() - (sv.getHeight() + sv.getScrollY());
            }
        }
        if (scrollingView instanceof ListView) {
            // 2. ListView
            final ListView listView = (ListView) scrollingView;
            final View child;
            if (listView.getChildCount() > 0) {
                if (listView.getAdapter() == null) {
                    return 0;
                }
                /*
                 * This code does not provide a totally accurate position since item heights in listviews
				 * may vary. However it should be accurate enough for most scenarios.
				 */
                if (startAtTheFirstItem) {
                    child = listView.getChildAt(0);
                    // Estimated as if every row had the first child's height, e.g. position 3,
                    // height 100 and top -40 give 340.
                    return listView.getFirstVisiblePosition() * child.getHeight() - child.getTop();
                } else {
                    child = listView.getChildAt(listView.getChildCount() - 1);
                    // Rows below the last visible one, counted at its height, plus the part of
                    // that row past the list bottom. For example, 20 items, last visible 9, height
                    // 100, child bottom 550 and list bottom 500 give 1050.
                    return (listView.getAdapter().getCount() - listView.getLastVisiblePosition() - 1) * child.getHeight() + child.getBottom() - listView.getBottom();
                }
            }
        }
        if (scrollingView instanceof RecyclerView) {
            // 3. RecyclerView: no offset is computed, the result stays 0
            final RecyclerView recyclerView = (RecyclerView) scrollingView;
            if (recyclerView.getChildCount() > 0) {
                recyclerView.getLayoutManager();
                recyclerView.getAdapter();
            }
        }
        return 0;
    }

}
