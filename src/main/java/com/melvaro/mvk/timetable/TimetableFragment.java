/*
 * Shows the searchable list of lines on top of LineListFragment and opens TimetableDetailFragment
 * for the line the user picks. It inflates its own layout with a NewsPanel and a ListView. A
 * SimpleCursorAdapter with no cursor yet maps the TimeTable columns onto three item views. The
 * search action is made visible with this fragment as its query listener, and the view is
 * refreshed on every resume.
 */
package com.melvaro.mvk.timetable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import app.news.NewsScreen;
import app.news.NewsPanel;
import app.main.VehicleType;

import com.melvaro.menetrend.core.timetable.LineListFragment;
import com.melvaro.mvk.MVKApp;
import com.melvaro.mvk.R;

import java.util.Objects;

import timetable.TimeTable;

public class TimetableFragment extends LineListFragment {
    /**
     * Columns and view ids are paired by index: the first column fills tt_number, the second
     * tt_line_indicator and the third tt_detail.
     */
    private static final String[]  columnNames  = TimeTable.COLUMN_NAMES;
    private static final int[]     viewIds      = new int[]{ R.id.tt_number, R.id.tt_line_indicator, R.id.tt_detail };
    private static final String logTag = TimetableFragment.class.getName();

    private ListView timetableList;
    private NewsPanel timetableHelper;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchMenuItem.setVisible(true);

        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        // With no action view there is nothing to listen on, so neither the query listener nor
        // setSearchMenuItem is set up.
        if (searchView == null) {
            return;
        }

        searchView.setOnQueryTextListener(this);
        setSearchMenuItem(searchMenuItem);
    }

    @Override
    protected String getFragmentTag() {
        return TimetableFragment.class.getSimpleName();
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.time_table_fragment, null);
        timetableHelper = new NewsPanel(getActivity(), view);
        timetableList = view.findViewById(R.id.time_table_list);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing after super.onResume reloads the list every time the screen comes back, not
        // only on first creation.
        refreshView();
    }

    @Override
    protected void setupViews() {
        String title = getResources().getString(R.string.ttf_action_bar_title);
        Context context = getActivity();
        // Throws NullPointerException if getActivity() is null.
        updatePlaceHolder(title, ContextCompat.getDrawable(Objects.requireNonNull(context),
                R.drawable.top_bus_and_tram), false);
        // The screen title is also passed to the app's logMessage.
        MVKApp app = MVKApp.getInstance();
        app.logMessage(title);
    }

    @Override
    public NewsScreen createPanel() {
        return timetableHelper;
    }

    @Override
    protected void openLineDetail(Bundle fragmentArgs) {
        setupChildFragment(new TimetableDetailFragment(), fragmentArgs);
    }

    @Override
    protected SimpleCursorAdapter createAdapter() {
        // The cursor starts as null and is supplied later. Flag 0 turns on neither auto-requery
        // nor a content observer.
        return new SimpleCursorAdapter(getActivity(), R.layout.time_table_item,
                null, columnNames, viewIds, 0);
    }

    @Override
    protected ListView getListView() {
        return timetableList;
    }

    @Override
    protected void bindStatusView(View statusView, int lineStatus, VehicleType vehicleType) {
    }

    @Override
    protected void bindNameView(View nameView, String value) {
    }

    @Override
    protected void bindStopNameView(TextView lineView, String value, VehicleType vehicleType, int position) {
        lineView.setText(value);
        // Rows alternate colours by position: row 0 takes the vehicle type's even colour and row 1
        // its odd colour.
        lineView.setBackgroundColor(position % 2 == 0 ? vehicleType.getEvenRowColor() : vehicleType.getOddRowColor());
    }
}
