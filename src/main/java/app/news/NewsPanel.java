/*
 * Binds the news panel views found under one root view and supplies the resources, texts and item
 * sub-views that a NewsAdapter needs through the NewsScreen interface. The filter state (type, id,
 * text) lives here and is copied into every adapter this class creates. The adapter field stays
 * null until applyAdapter or getNewsAdapter runs. Until then, filter updates are only stored,
 * refreshList does nothing and getCurrentItem returns null. The instance registers for network
 * changes when it is built, and each change reloads the current adapter.
 */
package app.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.main.NetworkListener;
import app.main.NetworkType;
import app.main.MainApplication;

import com.melvaro.mvk.R;
import com.melvaro.mvk.news.NewsDetailActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * a hireket megmutato panel
 */
public class NewsPanel implements NewsScreen, NetworkListener {
    //---------------------------------------------------------------------------------------------
    /**
     * log tag
     */
    private final static String TAG = NewsPanel.class.getName();
    /**
     * a hirlista
     */
    private NewsAdapter adapter;
    /**
     * a tartalom
     */
    private ListView listView;
    /**
     * az offline panel
     */
    private View offlinePanel;
    /**
     * az online panel
     */
    private RelativeLayout onlinePanel;
    /**
     * szuro allapot
     */
    private Constraint.ConstraintType state = Constraint.ConstraintType.None;
    /**
     * szuro azonosito
     */
    private Integer filterId = null;
    /**
     * szuro szoveg
     */
    private String filterText = null;
    /**
     * a fejlec szoveg
     */
    private TextView headerText;
    /**
     * a kontext
     */
    private Context context;
    /**
     * a panel gomb
     */
    private ImageView upIcon;
    /**
     * a panel
     */
    private SlidingUpPanelLayout slidingPanel;
    /**
     * a fejlec panel
     */
    private ConstraintLayout headerLayout;
    /**
     * allapot mutato ikon
     */
    private ImageView stateIcon;

    //---------------------------------------------------------------------------------------------

    /**
     * konstruktor
     *
     * @param context kontext
     * @param root    az informacio panel view
     */
    public NewsPanel(final Context context, final View root) {
        // Every view is looked up once from the given root. An id missing from that layout leaves
        // its field null, and the matching getter then returns null.
        this.context = context;
        slidingPanel = root.findViewById(R.id.sliding_layer);
        headerLayout = root.findViewById(R.id.news_header_layout);
        headerText = root.findViewById(R.id.news_header_text);
        // A TextView must be selected for marquee ellipsizing to scroll, so a long header only
        // moves if the layout asks for marquee.
        headerText.setSelected(true);
        offlinePanel = root.findViewById(R.id.news_offline_panel);
        onlinePanel = root.findViewById(R.id.news_online_panel);
        listView = root.findViewById(R.id.layer_list);
        stateIcon = root.findViewById(R.id.news_state_icon);
        upIcon = root.findViewById(R.id.news_up_icon);
        // Registration happens during construction, so onNetworkChanged can arrive before any
        // adapter exists; refreshList copes with that.
        MainApplication.addNetworkListener(this);
    }

    @Override
    public ViewGroup getContainer() {
        // The header layout is what callers receive as the panel's container.
        return headerLayout;
    }

    @Override
    public Drawable getOfflineBackground() {
        return ContextCompat.getDrawable(context, R.drawable.news_border_offline_up);
    }

    @Override
    public View findHeaderLayout(final View item) {
        return item.findViewById(R.id.news_header_item);
    }

    @Override
    public String getOnlineText() {
        return context.getResources().getString(R.string.news_online);
    }

    @Override
    public Drawable getOnlineIcon() {
        return ContextCompat.getDrawable(context, R.drawable.news_up_icon);
    }

    @Override
    public Drawable getOnlineBackground() {
        return ContextCompat.getDrawable(context, R.drawable.news_border_offline_up);
    }

    @Override
    public int getOfflineTextColor() {
        return ContextCompat.getColor(context, R.color.mvk_dark_blue);
    }

    public void applyAdapter() {
        // Builds a fresh adapter from the current filter state and attaches it to the list,
        // replacing any earlier adapter in both places.
        adapter = new NewsAdapter(context, this, state, filterId, filterText);
        getListView().setAdapter(adapter);
    }

    @Override
    public NewsAdapter getNewsAdapter() {
        // This also replaces the field, so getCurrentItem, updateConstraint and refreshList then
        // act on the adapter returned here, even if the list still shows an older one.
        adapter = new NewsAdapter(context, this, state, filterId, filterText);
        return adapter;
    }

    @Override
    public ImageView getIconView() {
        return upIcon;
    }

    @Override
    public SlidingUpPanelLayout getPanel() {
        return slidingPanel;
    }

    @Override
    public Drawable getOnlineStateIcon() {
        return ContextCompat.getDrawable(context, R.drawable.online);
    }

    @Override
    public TextView findTimeView(final View item) {
        return item.findViewById(R.id.news_item_date_hour);
    }

    @Override
    public Drawable getOnlineBackgroundTint() {
        return ContextCompat.getDrawable(context, R.drawable.news_border_online_up);
    }

    @Override
    public NewsItem getCurrentItem() {
        // With no adapter yet, the result stays null and no item is treated as current.
        NewsItem result = null;
        if (null != adapter) {
            result = adapter.getFirstItem();
        }
        return result;
    }

    @Override
    public String getOfflineText() {
        return context.getResources().getString(R.string.news_offline);
    }

    @Override
    public void onNetworkChanged(final NetworkType type) {
        // The network type is ignored; any change simply reloads the current adapter's data.
        refreshList();
    }

    @Override
    public Drawable getOfflineIcon() {
        return ContextCompat.getDrawable(context, R.drawable.news_bottom_arrow_offline_up);
    }

    @Override
    public TextView findTitleView(final View item) {
        return item.findViewById(R.id.news_item_title);
    }

    @Override
    public int getOnlineTextColor() {
        return ContextCompat.getColor(context, R.color.mvk_dark_blue);
    }

    @Override
    public TextView findDateView(final View item) {
        return item.findViewById(R.id.news_item_date_month);
    }

    @Override
    public View findNewsLayout(final View item) {
        return item.findViewById(R.id.news_data_item);
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public Drawable getOfflineStateIcon() {
        return ContextCompat.getDrawable(context, R.drawable.offline);
    }

    @Override
    public View getOfflineLayout() {
        return offlinePanel;
    }

    @Override
    public View getOnlineLayout() {
        return onlinePanel;
    }

    @Override
    public void updateConstraint(final Constraint.ConstraintType state, final Integer filterId, final String filterText) {
        try {
            // The fields are stored before the adapter is touched, so adapters created later start
            // with this filter even if the update below fails.
            this.state = state;
            this.filterId = filterId;
            this.filterText = filterText;
            if (null != adapter) {
                // Only an existing adapter is updated; before one exists, the stored values take
                // effect at the next applyAdapter or getNewsAdapter call.
                adapter.updateConstraint(state, filterId, filterText);
            }
        } catch (final Exception e) {
            // Any exception is logged and swallowed, so callers never see a failed filter change,
            // and the stored fields keep the new values.
            Log.e(TAG, String.format("changeConstrains error:%s", e));
        }
    }

    @Override
    public void selectItem(final int viewId, final long id) {
        // The long id is narrowed to int by the cast, so values outside the int range wrap; for
        // example 4294967297 becomes 1. The viewId argument is not used.
        final NewsItem item = MainApplication.getDataManager().getNewsItem((int) id);
        // An id with no stored item returns quietly and opens nothing.
        if (null == item) {
            return;
        }
        final Intent intent = new Intent(context, NewsDetailActivity.class);
        final Bundle bundle = new Bundle();
        // The item travels as a Parcelable under this fixed key, so the detail screen has to read
        // the same key.
        bundle.putParcelable("newsDetailActivity.param", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public TextView findYearView(final View item) {
        return item.findViewById(R.id.news_item_date_year);
    }

    @Override
    public Drawable getOnlineBackgroundDrawable() {
        return ContextCompat.getDrawable(context, R.drawable.news_border_online_up);
    }

    @Override
    public TextView getTextView() {
        return headerText;
    }

    @Override
    public View createItemView(final ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false gives the row the parent's layout parameters
        // but leaves attaching to the ListView. Attaching it here would fail, because an
        // AdapterView rejects addView.
        return inflater.inflate(R.layout.news_list_item, parent, false);
    }

    @Override
    public ImageView getIconImage() {
        return stateIcon;
    }

    @Override
    public void refreshList() {
        // Before any adapter exists there is nothing to reload, which matters for network events
        // that arrive right after construction.
        if (null == adapter) {
            return;
        }
        adapter.reload();
    }
}
