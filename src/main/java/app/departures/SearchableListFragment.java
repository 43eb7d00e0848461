/*
 * Lists stations from the station content provider through a CursorLoader and narrows them as the
 * search text changes. onCreate starts the loader, onViewCreated installs the subclass adapter,
 * and each text change stores the query and restarts the loader. onCreateLoader then builds a
 * selection from that query, ordered by sorrend. Tapping a row builds a StationRecord from the
 * cursor and shows it in a detail pane when the network is available, or in a separate activity
 * otherwise.
 */
package app.departures;

import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import app.main.MainApplication;
import app.news.NewsBaseFragment;
import station.StationRecord;
import station.StationTable;

import com.melvaro.menetrend.core.sql.station.StationProvider;

public abstract class SearchableListFragment extends NewsBaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {

    private final static String TAG = SearchableListFragment.class.getName();
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;
    private CursorAdapter adapter;
    /**
     * A null value means no filter.
     */
    private String query;

    protected abstract CursorAdapter createAdapter();

    protected abstract ListView getListView();

    protected abstract void showDetailPane(StationRecord record);

    protected abstract void openDetailActivity(StationRecord record);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        loaderCallbacks = this;
        // Loader id 2 is used here, in the restart below and in the check in onLoadFinished; a
        // cursor from any other id is never shown.
        getLoaderManager().initLoader(2, null, loaderCallbacks);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is attached in onStart, once the subclass's list view exists.
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onViewCreated(View activity, Bundle savedInstanceState) {
        super.onViewCreated(activity, savedInstanceState);
        adapter = createAdapter();
        setListAdapter(adapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
    {
        String where = query != null ? StationProvider.buildSearchSelection(query) : null;
        return new CursorLoader(getActivity(), StationTable.CONTENT_URI, StationRecord.COLUMNS, where, null, "sorrend");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor)
    {
        // A cursor is handed to the adapter only while isAdded() is true and only for loader id 2.
        if (isAdded() && cursorLoader.getId() == 2)
            adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the adapter's cursor here keeps it from reading a cursor the loader is about to
        // release.
        adapter.swapCursor(null);
    }

    @Override
    public boolean onQueryTextChange(String searchText)
    {
        // Returning false leaves SearchView's default handling in place, both here and after a
        // restart.
        if (!isAdded())
            return false;
        try
        {
            // Empty text is stored as null, which makes onCreateLoader build no selection and list
            // every station.
            query = !TextUtils.isEmpty(searchText) ? searchText : null;
            getLoaderManager().restartLoader(2, null, this);
        }
        catch (Exception e) {
            Log.e(TAG, String.format("onQueryTextChanged error:%s", e));
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int index, long id)
    {
        // The returned cursor is already moved to the tapped row, which StationRecord reads.
        Cursor cursor = (Cursor) getListView().getItemAtPosition(index);
        StationRecord record = new StationRecord(cursor);
        if (MainApplication.isNetworkAvailable())
            showDetailPane(record);
        else
            openDetailActivity(record);
    }

    /**
     * Reruns the query with the current filter.
     */
    protected void reloadItems() {
        getLoaderManager().restartLoader(2, null, this);
    }

    protected void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

}
