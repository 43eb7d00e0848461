/*
 * Shows the favourites screen. It inflates the favourite_fragment layout and attaches a
 * FavouriteListAdapter to its expandable list. It also keeps a NewsPanel built on the same view
 * and hands it to the base class through createPanel. The list is reloaded on resume and on
 * back-stack changes, but only while this fragment is the top one, so a detail fragment stacked
 * above it triggers no reloads.
 */
package favourite;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.melvaro.mvk.MVKApp;
import com.melvaro.mvk.R;

import java.util.Objects;

import app.news.NewsScreen;
import app.news.NewsPanel;
import app.ui.BaseCursorFragment;

@SuppressLint("InflateParams")
public class FavouriteFragment extends BaseCursorFragment {

    private static final String TAG = FavouriteFragment.class.getName();

    /**
     * Built in createContentView; createPanel returns null until that has run.
     */
    private NewsPanel helper;

    private FavouriteListAdapter adapter;

    @Override
    protected String getFragmentTag() { return FavouriteFragment.class.getSimpleName(); }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.favourite_fragment, null);
        helper = new NewsPanel(getActivity(), contentView);
        ExpandableListView list = (ExpandableListView) contentView.findViewById(R.id.fp_list);
        // Kept in a field because onResume and onBackStackChanged call reload on it, which relies
        // on createContentView having run first.
        list.setAdapter(adapter = new FavouriteListAdapter(this, list));
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isTopFragment()) {
            adapter.reload();
        }
    }

    @Override
    protected void setupViews() {
        String title = getResources().getString(R.string.main_favorites_cdesc);
        FragmentActivity activity = getActivity();
        // Throws NullPointerException when the fragment is detached, before ContextCompat can be
        // given a null context.
        Objects.requireNonNull(activity);
        updatePlaceHolder(title, ContextCompat.getDrawable(activity, R.drawable.top_favourite), false);
        MVKApp.getInstance().logMessage(title);
    }

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();
        if (isTopFragment()) {
            adapter.reload();
        }
    }

    @Override
    public NewsScreen createPanel() {
        return helper;
    }

}
