/*
 * Lists the lines of TimeTableContract in a subclass-supplied list, refreshed through one
 * CursorLoader with id 1. onCreate creates the adapter, sets this fragment as its view binder and
 * starts the loader; onViewCreated attaches the adapter and onStart the click listener. Each
 * search text change is stored in filterText and restarts the loader, whose new query filters by
 * it. A click re-reads the clicked row by id and hands it to the subclass in a Bundle under
 * "line".
 */
package com.melvaro.menetrend.core.timetable;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.main.VehicleType;
import app.news.NewsBaseFragment;

import com.melvaro.menetrend.core.sql.line.LineProvider;

import timetable.TimeTable;
import timetable.TimeTableContract;

public abstract class LineListFragment extends NewsBaseFragment  implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, SimpleCursorAdapter.ViewBinder, AdapterView.OnItemClickListener {

 
	private SimpleCursorAdapter adapter;
	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;
	/**
	 * Null until the first search text change; while null the loader query has no where clause.
	 */
	private String filterText;
 
	private static final String TAG = LineListFragment.class
	 
			.getName();
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);

				// the SimpleCursorAdapter that will be bound to the ListView
				 adapter  = createAdapter()  ;
	 
				// bind the data to the ListView
				adapter.setViewBinder(this);
		 
				// start the CursorLoader of the lines
				loaderCallbacks = this;
				// Loader id 1 is the value onLoadFinished compares getId() against. onQueryTextChange
				// restarts the same id.
				getLoaderManager().initLoader(1, null, loaderCallbacks);
		
	} 
	
	protected abstract SimpleCursorAdapter createAdapter();

	@Override
	public boolean setViewValue(View v, Cursor data, int columnIndex) {
		// A TimeTable is built from the current row on every call, that is once per bound view,
		// and bindStatusView runs for each of them before the column-specific binding.
		TimeTable line = new TimeTable(data);
		
		bindStatusView( v,  data.getPosition(), line.getVehicleType());
		
		// columnIndex is the cursor column being bound: 0 goes to the stop-name binder, 1 to the
		// name binder and 2 sets the description text.
		if (columnIndex==0){
			bindStopNameView((TextView) v,line.getLineName(),line.getVehicleType(), data.getPosition());
			return true;
		} else if  (columnIndex==1) {
			bindNameView(v,line.getLineName());
			return true;
		} else if (columnIndex==2){
			((TextView)v).setText(line.getDescription());
			return true;
			
		}
		// Returning true for every column means the adapter's default binding never runs for any
		// view.
		return true;
	}
	
	
	protected abstract void bindNameView(View v, String lineName) ;

	protected abstract void bindStopNameView(TextView textView, String lineName, VehicleType vehicleType, int position);



	protected abstract void bindStatusView(View v, int position, VehicleType vertype);


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String where=null;
		if (filterText!=null) {
			where=LineProvider.buildSearchSelection(filterText);
		}
		String[] projection=TimeTable.COLUMN_NAMES; 
		// The sort term makes SQLite add the text to 0, converting vonal_nev to its leading
		// number, so lines "2", "10" and "10A" order with 2 before 10 and 10A, where plain text
		// order would put "10" first.
		return new CursorLoader(getActivity(), 
         TimeTableContract.CONTENT_URI,
		projection,where , null, " '0'+ vonal_nev");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A result for another loader id, or one arriving after the fragment left its activity, is
		// not swapped in.
		if (isAdded() && loader.getId()==1) {
			// successfully loaded lines
			adapter.swapCursor(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor so the released one is no longer read.
		adapter.swapCursor(null);
	}

	protected void setListAdapter(ListAdapter adapter){
		getListView().setAdapter(adapter);
	}

	protected abstract ListView getListView();

	@Override
	public void onResume() {
		super.onResume();
		refreshView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.setListAdapter(adapter);
		
	}

	@Override
	public void onStart() {
		super.onStart();
		 
		getListView().setOnItemClickListener(this);
	}
	
	protected abstract  void openLineDetail( Bundle bundle);
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ContentResolver cr = getActivity()
				.getContentResolver();
		
		// The row id the list reports is appended to the content URI to fetch that single line
		// with all TimeTable columns.
		Uri lineUri = Uri.withAppendedPath(TimeTableContract.CONTENT_URI, String.valueOf(id));

		Cursor cursor = cr.query(lineUri, TimeTable.COLUMN_NAMES, null, null,
				null);

		try {
 
			// With no row for the id nothing opens; the cursor is closed either way.
			if (cursor.moveToFirst()) {
				TimeTable line = new TimeTable(cursor);
				Bundle bundle = new Bundle();
				bundle.putParcelable("line", line);
				openLineDetail( bundle);
				
				
			}
		} finally {
			if (cursor!=null)
				cursor.close();
		}


	 
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves the SearchView's default handling in place; a change arriving
		// while detached does not touch the loader.
		if (getActivity()==null || !isAdded()) return false;

		this.filterText=newText;
			// Restarting id 1 drops the old query and runs onCreateLoader again with the new
			// filterText.
			getLoaderManager().restartLoader(1, null, this);
		   
		    
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

}
