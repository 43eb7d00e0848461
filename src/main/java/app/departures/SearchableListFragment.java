package app.departures;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.u_2;
import android.support.v4.widget.d_2;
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

/**
 * Base for a station list filtered by search text. Subclasses supply the adapter, the list view
 * and what a click opens.
 */
public abstract class SearchableListFragment extends NewsBaseFragment implements
        u_2.a_2<Cursor>, SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {

    private final static String TAG32 = SearchableListFragment.class.getName();
    private u_2.a_2<Cursor> loaderCallbacks;
    private d_2 adapter7;
    private String query;

    protected abstract d_2 createAdapter();

    protected abstract ListView getListView();

    protected abstract void showDetailPane(StationRecord record);

    protected abstract void openDetailActivity(StationRecord record);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        A1(true);
        loaderCallbacks = this;
        // Loader id 2 is used here, in the restart below and in the check in p; a cursor from any
        // other id is never shown.
        W().c(2, null, loaderCallbacks);
    }

    @Override
    public void onStart() {
        super.onStart();
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onViewCreated(View activity, Bundle savedInstanceState) {
        super.onViewCreated(activity, savedInstanceState);
        adapter7 = createAdapter();
        setListAdapter(adapter7);
    }

    @Override
    public u.e_2<Cursor> o(int i, Bundle bundle)
    {
        // With no query the selection is null, so all station rows are returned, ordered by the
        // "sorrend" column.
        String where = query != null ? StationProvider.buildSearchSelection(query) : null;
        return new u.d_2(I(), StationTable.CONTENT_URI, StationRecord.COLUMNS, where, null, "sorrend");
    }

    @Override
    public void p(u.e_2<Cursor> cursorLoader, Cursor cursor)
    {
        // A cursor is handed to the adapter only while k0() is true and only for loader id 2.
        if (k0() && cursorLoader.j() == 2)
            adapter7.j(cursor);
    }

    @Override
    public void C(u.e_2<Cursor> loader) {
        adapter7.j(null);
    }

    @Override
    public boolean onQueryTextChange(String searchText)
    {
        if (!k0())
            return false;
        try
        {
            // Empty text is stored as null, which makes o build no selection and list every
            // station.
            query = !TextUtils.isEmpty(searchText) ? searchText : null;
            W().e(2, null, this);
        }
        catch (Exception e) {
            // A failed restart is only logged; query already holds the new text.
            Log.e(TAG32, String.format("onQueryTextChanged error:%s", e));
        }
        // Returning false from both query callbacks leaves the SearchView's default handling in
        // place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int index, long id)
    {
        Cursor cursor = (Cursor) getListView().getItemAtPosition(index);
        StationRecord record = new StationRecord(cursor);
        // With a network the record goes to the detail pane; without one, a separate detail
        // activity opens.
        if (MainApplication.isNetworkAvailable())
            showDetailPane(record);
        else
            openDetailActivity(record);
    }

    protected void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

}
