/*
 * Shows one line's runs for a chosen date and direction as hour blocks of five-cell rows. onCreate
 * takes the TimeTable from the "line" argument and picks the starting direction; onViewCreated
 * fills the header and calls startLoadTask, whose LoadRunsTask queries runs off the UI thread,
 * builds one entry view per run into timetableViews and posts rebuildTable. rebuildTable lays
 * those views out, fills the stop-sign list and registers with VehiclePoller, whose onUpdate
 * animates each entry. A new date or direction clears the container and reloads.
 */
package com.melvaro.menetrend.core.timetable;

import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.main.AppUtils;
import app.database.DeleteTask;
import app.database.InsertTask;
import app.database.RecordTask;
import app.main.Direction;
import app.main.MainApplication;
import app.main.VehicleType;
import app.model.Run;
import app.model.RunContract;
import app.news.Constraint;
import app.news.NewsBaseFragment;
import app.news.NewsScreen;
import app.smart.LineVehicleTask;
import app.smart.RouteIdsTask;
import app.smart.VehicleListTask;
import app.smart.VehiclePoller;
import app.ui.list.RunSignAdapter;

import com.melvaro.menetrend.core.sql.run.RunProvider;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import favourite.FavouriteLine;

import org.json.JSONObject;

import timetable.TimeTable;

import app.data.AppInfo;

/**
 * Displays the timetable of a line.
 */
public abstract class TimetableFragment extends NewsBaseFragment  implements View.OnClickListener, VehiclePoller.Listener,RecordTask.ResultCallback {
	
	/**
	 * Static, so every instance shares it; rebuildTable sets it to the current time before reading
	 * the hour.
	 */
	private static Calendar nowCalendar=Calendar.getInstance(); 

	protected TimeTable line;
	private TableRow createRow() {
		TableRow row=new TableRow(this.getActivity());
		row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// A weight sum of five matches the five cells each row holds.
		row.setWeightSum(5);
		return row;
	}

	protected Direction direction;
	protected Map<Run,TimetableEntryView> timetableViews;
	protected Date date=new Date();

	protected LayoutInflater inflater;
	static final String TAG = TimetableFragment.class
			.getName();

	protected  boolean directionOverridden=false;
	
	/**
	 * Creates the entry view for the given run (timetable entry).
	 */
	protected abstract  TimetableEntryView createEntryView(Run run);
	 				
	
	
	/**
	 * Find an entry view by run id.
	 * @param id run id
	 * @return entry view of the run
	 */
	protected TimetableEntryView findEntryViewById(Integer id) {
		 Log.d(TAG,String.format("deleted run:%d", id));
		// Linear scan by run id; equals is used because the ids are Integer objects. Returns null
		// when no run has that id.
		for (Map.Entry<Run, TimetableEntryView> entry : timetableViews.entrySet()) {
			 
			if (entry.getKey().getId().equals(id)) 
				return entry.getValue();
		}
		return null;
	}

	protected abstract RunSignAdapter getStopsList();
	protected abstract String getNoDataMessage();
	protected abstract TextView getDateLabel();

	protected abstract View getHeaderView();
	protected abstract TextView getTitleView();
	protected abstract TextView getLineNameView();
	protected abstract String getLoadingMessage();
	protected abstract TableLayout createTableLayout(LinearLayout block);

	@Override
	public void onPause() {		 
		// Polling and the network listener stop before the base pause runs; onResume re-registers
		// polling, and the network listener is added again in onBackStackChanged.
		unregisterUpdates();
		MainApplication.removeNetworkListener(this);
		super.onPause();
		 
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		registerUpdates();
	}

	/**
	 * The load whose rows may be shown; LoadRunsTask sets it back to null when it finishes as the
	 * current load.
	 */
	protected LoadRunsTask loadTask=null;
	
	protected Calendar calendar=Calendar.getInstance();
	
	protected abstract void initViews(); 
	protected abstract void setDirectionLabel(Direction direction);
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView lineView=getLineNameView();
		View headerView=getHeaderView();
		 
		
		
		setupHeader(lineView,headerView,line.getLineName(),line.getVehicleType());
		lineView.setText(line.getLineName());
		getTitleView().setText(line.getDescription());
		
		getDateLabel().setText(MainApplication.getShortDateFormat().format(date));
		setDirectionLabel(direction); 
		
		initViews();
		startLoadTask();
		updateSelection(Constraint.ConstraintType.Line,line.getId(),line.getLineName());
	 
	}

	protected abstract void setupHeader(TextView lineView, View headerView, String lineName, VehicleType vehicleType); 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		line=bundle.getParcelable("line");
		// A line with a direction count of one starts with Direction "R", any other with "O";
		// LoadRunsTask may later replace it with "V".
		if (line.getDirectionCount()==1) {
			direction=  new Direction("R",true);
		} else {
			direction=  new Direction("O",true);
		}
		this.setHasOptionsMenu(true);
		 
		// Throws if the fragment has no activity at this point.
		inflater = (LayoutInflater) Objects.requireNonNull(getActivity())
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	


	
	protected abstract LinearLayout createBlockLayout(int startHour);
	
	/**
	 * Start loading timetable of the line
	 */
	protected void startLoadTask() {
		// Only one load's rows are shown. A call made while a load runs cancels that load, whose
		// rows are then dropped; a call made while detached is dropped.
		if (loadTask!=null) loadTask.cancel(false);
		if (getActivity()==null || !isAdded()) return ;
		// Polling stops until rebuildTable re-registers, so no vehicle update reaches the views of
		// the map this load replaces.
		unregisterUpdates();
		loadTask = new LoadRunsTask(this);
		loadTask.execute();
		showProgressDialog(getLoadingMessage());
	}

	/**
	 * Switches to the other direction and reloads the timetable,
	 * unless round mode is on or the direction was overridden.
	 */
	protected void reverseDirection() {
		// Once setDirection has run, including from the fallback in LoadRunsTask,
		// directionOverridden stays true and this does nothing.
		if (!direction.isRoundMode() && !directionOverridden) {
			getContainer().removeAllViews();
			unregisterUpdates();
			direction.toggleDirection();
			startLoadTask();
		}
	}
	
	/**
	 * Marks the entries of the deleted runs.
	 * 
	 * @param deletedIds
	 */
	protected void markDeleted(List<Integer> deletedIds){

		 if (deletedIds==null) return;
		 for (Integer id:deletedIds) {
			 TimetableEntryView v= findEntryViewById(id);
			 if (v!=null) {  
				 v.setDeleted(true);
			 }
		 }

	}

 
	/**
	 * Loads the timetables for a line into the view
	 *
	 */
	static class LoadRunsTask extends AsyncTask<Void, Void, Void> {
		protected TimetableFragment timetable;

		public LoadRunsTask(TimetableFragment t) {
			timetable = t;
		}

		private void refresh(){
			// A load that a newer load has replaced shows nothing.
			if (!isCancelled() && (timetable.loadTask==this || timetable.loadTask==null))
				timetable.rebuildTable();
		}
 

		@Override
		protected Void doInBackground(Void... params) {

				// This runs on a background thread; requireNonNull throws if the fragment has lost
				// its activity.
				ContentResolver cr = Objects.requireNonNull(timetable.getActivity()).getContentResolver();
				// Rows come sorted by indulas and the LinkedHashMap below keeps that order;
				// rebuildTable opens a new block only when a run's start hour exceeds the previous
				// one, so it relies on this order.
				Cursor cursor = cr.query(RunContract.CONTENT_URI, Run.COLUMNS,
						RunProvider.buildSelection(timetable.line.getLineName(), timetable.date, timetable.direction.getNormalizedDirection()), null,
						"indulas");
				
				// If round mode is enabled but no data found
				// we try to get the values with the alternate direction
				
				if (cursor.getCount()==0 && timetable.direction.isRoundMode()) {
					cursor.close();
					Direction direction=new Direction("V",true);
					cursor = timetable.getActivity().getContentResolver().query(RunContract.CONTENT_URI, Run.COLUMNS,
							RunProvider.buildSelection(timetable.line.getLineName(), timetable.date, direction.getNormalizedDirection()), null,
							"indulas");
					// setDirection also sets directionOverridden, so after this fallback
					// reverseDirection stops switching.
					timetable.setDirection(direction);
					
				}
				
				try {
					if (cursor.moveToFirst()) {
						// Filled before it is handed over: onUpdate reads the map on the UI thread.
						Map<Run,TimetableEntryView> views=new LinkedHashMap<Run,TimetableEntryView>(cursor.getCount());
						do {
							Run d = new Run(cursor);
							// createEntryView is called here on the background thread, once per
							// row.
							TimetableEntryView view=timetable.createEntryView(d);									 
												 
							views.put(d, view);
							
							
						} while (cursor.moveToNext());
						// Assigned only once complete, so onUpdate never sees a partly filled map.
						timetable.timetableViews=views;
				 
					
						// The views are built through getView().post, not on this background thread.
						timetable.getView().post(new Runnable() {

							@Override
							public void run() {

								refresh();

							}
						});

					} else {
						// An empty map instead of null lets onUpdate and showFirstTitle run over
						// nothing.
						timetable.timetableViews=Collections.emptyMap();
						timetable.showToast(timetable.getNoDataMessage(), Toast.LENGTH_LONG);
					}
				} catch (Exception t) {
					// Failures are only logged, and no rebuild is posted.
					Log.e(TAG, String.format("load runs of line error:%s", t));
				} finally {
					// The progress dialog started in startLoadTask is hidden whether the load
					// found rows, found none or failed.
					timetable.hideProgressDialog();
					if (cursor != null)
						cursor.close();
				}
				
				
	
			DeletedRunsListener ddl=new DeletedRunsListener(timetable);  
			// Update form if constraint exist
			NewsScreen panel = timetable.createPanel(); 
			if (panel!=null) {
				panel.updateConstraint(Constraint.ConstraintType.Line,timetable.line.getId(),timetable.line.getLineName());
			}
		
			// Cleared here rather than in onPostExecute, so a new startLoadTask may begin before
			// this task's onPostExecute runs. A cancelled task leaves the newer task in place.
			if (timetable.loadTask==this)
				timetable.loadTask = null;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// AsyncTask skips onPostExecute for a cancelled task, so only a load that ran to
			// completion starts the favourite check for the line name.
			FavouriteCheckTask checkTask = new FavouriteCheckTask(timetable,
					timetable.line.getLineName());
			checkTask.execute();
		}

	}

	private void showFirstTitle() {
		// The first key is the earliest run in query order; with no runs the title keeps the line
		// description.
		Iterator<Run> it=timetableViews.keySet().iterator();
		if (it.hasNext()) {
			Run d=it.next();
			TextView title=getTitleView();
			title.setText(d.getName());
		
		}

		
	}

	private void registerUpdates(){
		// Vehicle polling is registered only when the shown date is today.
		if (!AppUtils.isSameDay(date))
			return;
		VehiclePoller.getInstance().register(this,line.getLineName(),direction);
	}
	private void unregisterUpdates(){
		VehiclePoller.getInstance().unregister(this);

	}
	
	/**
	 * Shows the date select dialog
	 * 
	 */
	 public void showDatePicker() { 
		 // A local calendar seeded with the shown date; it shadows the field and is later edited
		 // by onDateSelected.
		 final Calendar calendar=Calendar.getInstance();
		 calendar.setTime(date);
		 AppInfo.DateRange dateRange=MainApplication.getDbListener();
		  
		 DatePickerDialog.OnDateSetListener listener=new DatePickerDialog.OnDateSetListener() {
			 
			@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					onDateSelected(calendar,view,year, monthOfYear, dayOfMonth);

				}

			};
			
		 Context context=Objects.requireNonNull(getActivity());
		 
		 final DatePickerDialog dateDialog = new DatePickerDialog(
				 context, 
				  listener,  
				  calendar.get(Calendar.YEAR),  
				  calendar.get(Calendar.MONTH),  
				  calendar.get(Calendar.DAY_OF_MONTH)
				  
				 );
		
		 DatePicker dp=dateDialog.getDatePicker(); 
		 // The picker only allows dates inside the range from MainApplication.getDbListener.
		 dp.setMinDate(dateRange.start.getTime());
		 dp.setMaxDate(dateRange.end.getTime());
		  
		 dateDialog.show();
	 }
	 
	    private void onDateSelected(Calendar calendar, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    	// Only year, month and day change; the time of day of the previous date is kept, so
	    	// picking the 3rd after viewing the 1st at 09:15 gives the 3rd at 09:15.
	    	calendar.set(Calendar.YEAR, year);
		    calendar.set(Calendar.MONTH, monthOfYear);
		    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth );
		    Date date=calendar.getTime();
		    setDate(date);
		} 
	 
   
    static class FavouriteCheckTask extends DeleteTask<TimetableFragment,FavouriteLine>{

		public FavouriteCheckTask(TimetableFragment view, String param) {
			super(view, MainApplication.getLineDao(), param);
			
		}
	 
	}
    
    static class ToggleFavouriteTask extends InsertTask<TimetableFragment,FavouriteLine>{

		public ToggleFavouriteTask(TimetableFragment mContent, String lineName, String desc, VehicleType vehicleType) {
			super(mContent, MainApplication.getLineDao(), new FavouriteLine(lineName,desc,vehicleType), lineName);
		}

	}
    
	/**
	 * After the base task finishes, its route ids mark the matching entries as deleted; a null
	 * list or an unknown id changes nothing.
	 */
	static class DeletedRunsListener extends RouteIdsTask {

		private TimetableFragment timetable;

		
		public DeletedRunsListener(TimetableFragment timetable) {
		
			this.timetable = timetable;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			List<Integer> ids=getRouteIds();
		 	timetable.markDeleted(ids);
		}
	}
 
	public class ScrollToRunnable implements Runnable {

		ScrollView hsv;
		View y;
		
		public ScrollToRunnable(ScrollView hsv, View y){
			this.hsv=hsv;
			this.y=y;
		}
		
		@Override
		public void run() {
			// The target's top is read when this runs, not when it is created, and the scroll is
			// vertical only.
			hsv.scrollTo(0, y.getTop());
		}
	}

	protected abstract ScrollView getScrollView(); 
	
	public void toggleFavouriteInBackground(){
		
		// toggleFavourite runs inside a task handed to MainApplication.submitTask, not directly on
		// the calling thread.
		MainApplication.submitTask(new Runnable() {
	        @Override
	        public void run() {
	        	toggleFavourite();
	        }
	    });
		
		
		
	}
	
 
	private void toggleFavourite() {
		
		new ToggleFavouriteTask(this,line.getLineName(),line.getDescription(),line.getVehicleType()).execute();
	}
	

	protected abstract LinearLayout getContainer();
	
	
	protected void fillRowWithPlaceholders(int cellCount, TableRow row) {
		
		if (row==null) return ;
	 
		// Pads the row to five cells: a cellCount of 3 adds two placeholders, and 5 or more adds
		// none.
		while (cellCount<5) { 
			cellCount++;
			row.addView(createPlaceholderView());
		}
		
	}
	
	protected abstract View createPlaceholderView();



	

	
	protected void rebuildTable(){

		LinearLayout currentHour = null;
		int hour = 0;
		int cellCount=0;
		
		// This may run from a post after the fragment left, so it does nothing unless getActivity() is
		// present and isAdded() holds.
		if (getActivity()==null || !isAdded()) return ;
		
		// currentHour ends as the last block whose hour is not later than now, e.g. blocks 6, 13
		// and 15 at 14:30 give the 13 block.
		nowCalendar.setTime(new Date());
		int nowHour=nowCalendar.get(Calendar.HOUR_OF_DAY);

        showFirstTitle();
        setDirectionLabel(direction);
	 
		LinearLayout container=getContainer();
		
		RunSignAdapter sl=getStopsList();
		// The stop-sign list is emptied first so a rebuild does not repeat entries.
		sl.clear();
		
		// Timetable container
		TableLayout table =null;
		// Timetable block
		LinearLayout block =null;
		TableRow row = null;
		for (Map.Entry<Run, TimetableEntryView> entry : timetableViews.entrySet()) {
			
			Run d =entry.getKey();
			
			String station_sign=d.getSign();
			// Blank signs are skipped; others are added trimmed with the run's route name.
			if (station_sign!=null && !station_sign.trim().isEmpty()) {
				
				

				addToStopList(station_sign.trim(), d.getRouteName());
			}
	
			// Six runs at hour 6 then one at 7 give a 6 block with rows of five and one; the
			// second row is then padded with four placeholders and a 7 block opens. Since hour
			// starts at 0, runs at hour 0 never enter this branch.
			if (d.getStartHour() > hour) {

				fillRowWithPlaceholders(cellCount, row);
		 
				hour = d.getStartHour();
				block=createBlockLayout(hour);
				container.addView(block);
				table=createTableLayout(block);
				row=createRow();
				table.addView(row);
				
				/**
				 * The start time of the scrollview should be placed in the nearest hour
				 * before the current time.
				 */
				
				if (hour<= nowHour) {
					currentHour=block; 
				}
				cellCount = 0;
			}
			
			// Reached when the first runs start at hour 0, which the branch above skips, so they
			// still get a block for hour 0.
			if (row == null) {
				block=createBlockLayout(hour);
				container.addView(block);
				table=createTableLayout(block);
				row=createRow();
				table.addView(row);
				cellCount = 0;

			}
			
			if (cellCount<5) {
				addEntryView(row,entry.getValue());
				cellCount++;
												
			} else {
				// The full row gets no placeholders, and the entry starts the next row of the same
				// table.
				fillRowWithPlaceholders(cellCount, row);
				row=createRow();
				table.addView(row); 
				
				addEntryView(row,entry.getValue());
				// Update the cellcount to the second line already added to the table
				cellCount = 1;
				
			}
			
			
		}
		
		// Pads the last row; with no runs row is still null and nothing happens.
		fillRowWithPlaceholders(cellCount, row);

		if (currentHour!=null && AppUtils.isSameDay(date)) {
			// Scrolls to the block chosen above, and only for today's date.
			getView().post(new ScrollToRunnable(getScrollView(), currentHour));
		}
		
		// Restarts the polling that startLoadTask stopped.
		registerUpdates();
		

	}

 	 

	protected void setDate(Date date) {
		 
		 // Old rows and polling go first, then the label and a fresh load use the new date.
		 getContainer().removeAllViews();
		 unregisterUpdates();
			this.date = date;
			getDateLabel().setText(MainApplication.getShortDateFormat().format(this.date));
			startLoadTask();
		
	}


	public void setDirection(Direction direction) {
		this.direction = direction;
		// Nothing in this class sets it back to false, so reverseDirection stays disabled for this
		// fragment.
		directionOverridden=true;
		
	}

	@Override
	public void onUpdate(LineVehicleTask task) {
		// Null until a load has built the map.
		if (timetableViews==null) return;
		for (Run d: timetableViews.keySet()) {
			// A run with no vehicle info is asked to become inactive with stairsFlag true; a run
			// with info becomes active with the vehicle's flag. animateState ignores calls that
			// don't change the active state.
			VehicleListTask.VehicleInfo s=task.findByRunId(d.getId());
			
			 
			if (s==null) {
				Objects.requireNonNull(timetableViews.get(d)).animateState(true,false);
			  
			} else {
				Objects.requireNonNull(timetableViews.get(d)).animateState(s.isFlagged(),true);
				 
			}
		}
	}
	
	protected void addEntryView(LinearLayout block,TimetableEntryView entry) {
		block.addView(entry);
		// Clicks on every entry go to this fragment's onClick.
		entry.setOnClickListener(this); 
	}
	
	public void addToStopList(String stopName, String lineInfo) {
		 getStopsList().addItem(stopName,lineInfo);
		
	}
	
	@Override
	public void onBackStackChanged() {
		super.onBackStackChanged();

		// Polling and the network listener follow isTopFragment in both directions.
		if (isTopFragment()) {
			registerUpdates();
			MainApplication.addNetworkListener(this);
		} else {
			unregisterUpdates();
			MainApplication.removeNetworkListener(this);

		}

	}

}
