/*
 * Shows one run's stop times from a CursorLoader and, while late info can be fetched, polls for it
 * on a timer. onCreate reads the run from the arguments and starts loader 4; onLoadFinished builds
 * the subclass's adapter, attaches it and starts refreshing. Each timer tick calls
 * sendOnlineRequest, which creates an OnlineRequestTask unless one is still pending; its
 * onPostExecute calls onRequestFinished, which hands the late info to the adapter and clears
 * pendingRequest. Pausing or leaving the top of the back stack cancels the timer; resuming or
 * returning to the top restarts it.
 */
package app.route.map;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import app.main.AppUtils;
import app.main.BaseSearchFragment;
import app.main.Direction;
import app.main.MainApplication;
import app.model.Run;
import app.news.Constraint;
import app.news.NewsBaseFragment;
import app.smart.LateInfoTask;
import app.smart.RefreshingVehicleListTask;

import com.melvaro.menetrend.core.sql.runstop.RunStopProvider;

import runstop.RunStop;
import runstop.RunStopContract;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Lists one run's stop times from the loader. While this fragment is on top and the run is dated
 * today, it periodically asks for late info and marks the reported stop.
 */
public abstract class DepartureListFragment extends NewsBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {
    private static final String TAG = DepartureListFragment.class.getName();
    protected TimedStopAdapter adapter;
    private Timer refreshTimer;
    /**
     * Counts scroll requests; scheduleScroll acts only while this is still 0.
     */
    private int scrollAttempts = 0;
    protected Run run;
    private Direction direction;
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;

    /**
     * Written on the timer's thread in sendOnlineRequest and cleared in onRequestFinished, so
     * volatile lets each thread see the other's write; non-null means a request is still open.
     */
    protected volatile OnlineRequestTask pendingRequest;

    /**
     * Runs only with network and for today's run. A timer already running is cancelled before it
     * is replaced. The first tick comes immediately, then one every refresh interval in seconds.
     */
    private void startRefreshing() {
        if (MainApplication.isNetworkAvailable() && AppUtils.isSameDay(run.getDate())) {
            // Cancelling first keeps two timers from ticking at once, since the old one could no
            // longer be reached to stop it.
            if (refreshTimer != null)
                refreshTimer.cancel();
            refreshTimer = BaseSearchFragment.scheduleRepeating(new TimerTask() {
                @Override
                public void run() {
                    sendOnlineRequest();
                }
            }, 0, RefreshingVehicleListTask.getRefreshInterval(), TimeUnit.SECONDS);
        }
    }

    private void stopRefreshing() {
        if (refreshTimer == null)
            return;
        refreshTimer.cancel();
        // purge drops the cancelled task from the timer's queue, and the null tells
        // sendOnlineRequest that refreshing is off.
        refreshTimer.purge();
        refreshTimer = null;
    }

    private void scrollToPosition(int position) {
        getListView().setSelection(position);
    }

    // Only the first scroll request is honoured.
    protected void scheduleScroll(final int position) {
        // Post-increment: the first call reads 0 and scrolls, while later calls read 1, 2 and so
        // on and do nothing.
        if (scrollAttempts++ == 0) {
            // Posted through handler because this can be called from the Timer thread started in
            // scheduleInitialScroll.
            handler.post(() -> scrollToPosition(position));
        }
    }

    protected abstract void initViews();

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Refreshing stops here and restarts in onResume.
        stopRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();
        startRefreshing();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getIconView().setImageDrawable(direction.getIcon());
        initViews();
        // Fires on every layout pass; scheduleInitialScroll returns at once after the adapter
        // exists.
        getListView().getViewTreeObserver().addOnGlobalLayoutListener(this::scheduleInitialScroll);
    }

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();
        if (!isTopFragment())
            stopRefreshing();
        else
            startRefreshing();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = RunStopProvider.buildSelection(run.getId());
        String[] projection = RunStop.PROJECTION;
        // Adding 0 to the sort column makes SQLite order it by numeric value, so 10 follows 9 even
        // when stored as text.
        return new CursorLoader(getActivity(), RunStopContract.contentUri, projection, selection, null, "0+sorrend");
    }

    public void onRequestFinished(LateInfoTask task) {
        try {
            if (adapter == null)
                return;
            adapter.setSelection(task.getLateInfo());
        } finally {
            // In finally so the next tick can send again even when the adapter is gone or
            // setSelection throws.
            pendingRequest = null;
        }
    }

    protected abstract ImageView getIconView();

    protected abstract TimedStopAdapter createAdapter(Cursor cursor);

    protected abstract ListView getListView();

    protected void sendOnlineRequest() {
        if (MainApplication.isNetworkAvailable()) {
            // A null timer means refreshing was stopped; the call then falls through to
            // stopRefreshing, which returns at once.
            if (refreshTimer != null) {
                if (pendingRequest != null) {
                    Log.w(TAG, "Last onlineRequest isn't finihsed yet");
                    return;
                }
                pendingRequest = new OnlineRequestTask(this, run.getId());
                return;
            }
        }
        // Also reached without network, cancelling the timer until onResume, a return to the top
        // or a new load restarts it.
        stopRefreshing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        loaderCallbacks = this;
        run = args.getParcelable("duct");
        // Without a run, neither the direction nor the loader is set up.
        if (run == null) {
            Log.e(TAG, "onCreate with null duct!");
            return;
        }
        direction = new Direction(args.getString("line-direction"), false);
        // Id 4 is the only case that onLoadFinished handles.
        getLoaderManager().initLoader(4, null, loaderCallbacks);
    }

    protected void scheduleInitialScroll() {
        if (adapter != null)
            return;
        // Checks again after 200 ms because the adapter may exist by then; findFirstUpcoming gives
        // 0 when no stop is later than one minute ago.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (adapter != null) {
                    int position = adapter.findFirstUpcoming();
                    scheduleScroll(position);
                }
            }
        }, 200);
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Loads delivered after the fragment is detached are dropped.
        if (!isAdded()) {
            return;
        }
        switch (loader.getId()) {
            case 4:
                adapter = createAdapter(data);
                // The listener fires at once for today's run. Because of scheduleScroll's
                // single-shot rule, only the first position is applied.
                adapter.setPositionListener(this::scheduleScroll);
                getListView().setAdapter(adapter);
                startRefreshing();
                updateSelection(Constraint.ConstraintType.Line, null, run.getLineName());
                break;
        }
    }

    /**
     * Keeps the fragment as a field and reports back to it once the late info arrives, after the
     * base class's own onPostExecute.
     */
    static class OnlineRequestTask extends LateInfoTask {
        private DepartureListFragment fragment;


        OnlineRequestTask(DepartureListFragment fragment, int lineId) {
            super(lineId);
            this.fragment = fragment;
        }

        @Override
        protected void onPostExecute(JSONObject data) {
            super.onPostExecute(data);
            fragment.onRequestFinished(this);
        }
    }
}
