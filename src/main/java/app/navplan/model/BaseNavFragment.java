/*
 * The host activity holds the NavSettings and the DirectionsTask that this fragment reads and
 * changes. onAttach takes both, and each edit writes one settings field in place. Edits that
 * change which plan this is then ask the database again whether it is a favourite, and the answer
 * comes back through onResult. requestPlanning starts a DirectionsTask and stores it on the host,
 * and onSuccess or onError then update the screen. The subclass supplies every view change through
 * the abstract methods.
 */
package app.navplan.model;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

import app.main.BaseSearchFragment;
import app.database.DeleteTask;
import app.database.InsertTask;
import app.database.RecordTask;
import app.main.MainApplication;
import app.navplan.data.NavPlan;
import app.smart.DirectionsTask;

/**
 * The planner screen's logic: end points, date and time, travel settings, the planning run and the
 * favourite plan. The settings live in the host activity, so every screen of the planner sees the
 * same ones.
 */
public abstract class BaseNavFragment extends BaseSearchFragment implements DirectionsTask.Listener,
        RecordTask.ResultCallback {

    /**
     * Cast in onAttach. An activity that does not implement NavPlanner.Host makes the cast throw
     * ClassCastException.
     */
    protected NavPlanner.Host settingsHolder;
    /**
     * Taken from the host on attach, so a recreated fragment still sees the last results. Set to
     * null by onReset.
     */
    protected DirectionsTask routes;

    protected abstract void openPointSelection(boolean start);

    protected abstract void updateRoutePointLabels();

    protected abstract void setDateText(Date date);

    protected abstract void setTimeText(Date date);

    protected abstract void populateResultList();

    protected abstract void showNoTrackFound();

    protected abstract void showNeedDataMessage();

    protected abstract void showServerError();

    protected abstract void updateSettingsViews();

    protected abstract String getLoadingMessage();

    public abstract void onFavouriteChanged(Boolean favourite);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        settingsHolder = (NavPlanner.Host) activity;
        routes = settingsHolder.getResults();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills every view from the settings, so a view rebuilt after returning shows the current
        // plan.
        refreshViews();
    }

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();
        // A point picked on the map is written into the settings in place: show it on return.
        if (getView() != null && isTopFragment())
            refreshViews();
    }

    protected void refreshViews() {
        NavSettings settings = settingsHolder.getSettings();
        updateRoutePointLabels();
        setDateText(settings.departureDate);
        setTimeText(settings.departureDate);
        updateSettingsViews();
        updateFavourite();
    }

    /**
     * Asks whether the current plan is a favourite; the answer comes back through onResult.
     */
    protected void updateFavourite() {
        NavSettings settings = settingsHolder.getSettings();
        // An incomplete plan is shown as not a favourite at once, with no database task.
        if (!settings.isComplete()) {
            onFavouriteChanged(false);
            return;
        }
        // The key is the name that NavPlan builds from the settings, the same key toggleFavourite
        // uses, so both refer to one record.
        new DeleteTask<>(this, MainApplication.getNavPlanDao(), new NavPlan(settings).getName())
                .execute();
    }

    @Override
    public void onResult(Boolean result) {
        // The task may finish after the fragment was detached, and then the answer is dropped.
        if (isAdded())
            onFavouriteChanged(result);
    }

    protected void pickOriginPoint() {
        openPointSelection(true);
    }

    protected void pickDestinationPoint() {
        openPointSelection(false);
    }

    protected void swapEndpoints() {
        NavSettings settings = settingsHolder.getSettings();
        NavSettings.Endpoint origin = settings.getOrigin();
        // The origin is kept in a local before it is overwritten, so the two Endpoint objects are
        // exchanged, not copied.
        settings.setOrigin(settings.getDestination());
        settings.setDestination(origin);
        updateRoutePointLabels();
        updateFavourite();
    }

    protected void clearOriginPoint() {
        settingsHolder.getSettings().clearOrigin();
        updateRoutePointLabels();
        updateFavourite();
    }

    protected void clearDestinationPoint() {
        settingsHolder.getSettings().clearDestination();
        updateRoutePointLabels();
        updateFavourite();
    }

    protected void pickDate() {
        final NavSettings settings = settingsHolder.getSettings();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(settings.departureDate);
        // The month is zero based, as DatePickerDialog reports it, which matches Calendar.MONTH.
        // Only the day changes, and the time of day in departureDate is kept.
        new DatePickerDialog(getActivity(), (picker, year, month, day) -> {
            calendar.set(year, month, day);
            settings.departureDate = calendar.getTime();
            setDateText(settings.departureDate);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    protected void pickTime() {
        final NavSettings settings = settingsHolder.getSettings();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(settings.departureDate);
        // true makes the dialog use 24-hour time. Seconds and milliseconds stay as they were in
        // departureDate.
        new TimePickerDialog(getActivity(), (picker, hour, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            settings.departureDate = calendar.getTime();
            setTimeText(settings.departureDate);
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    protected void setTiming(int position) {
        // Unlike the other setters, this one does not call updateFavourite.
        settingsHolder.getSettings().timing = NavSettings.TimingMode.fromIndex(position);
    }

    protected void setNavMode(int position) {
        settingsHolder.getSettings().navMode = NavSettings.NavMode.fromIndex(position);
        updateFavourite();
    }

    protected void setWalkOnly(boolean walkOnly) {
        settingsHolder.getSettings().walkOnly = walkOnly;
        updateFavourite();
    }

    protected void setBusEnabled(boolean enabled) {
        settingsHolder.getSettings().bus = enabled;
        updateFavourite();
    }

    protected void setTramEnabled(boolean enabled) {
        settingsHolder.getSettings().tram = enabled;
        updateFavourite();
    }

    protected void setLowFloorOnly(boolean lowFloor) {
        settingsHolder.getSettings().lowFloor = lowFloor;
        updateFavourite();
    }

    /**
     * Plans the route: without both end points the user is told what is missing.
     */
    protected void requestPlanning() {
        NavSettings settings = settingsHolder.getSettings();
        if (!settings.isComplete()) {
            showNeedDataMessage();
            return;
        }
        // The progress dialog is closed by onSuccess or onError.
        showProgressDialog(getLoadingMessage());
        // The new task is stored on the host at once, so any screen reading getResults gets it
        // even before it finishes.
        routes = new DirectionsTask(settings, this);
        settingsHolder.setResults(routes);
    }

    /**
     * Saves the planned route as a favourite, or removes it when it is one already.
     */
    protected void toggleFavourite() {
        NavSettings settings = settingsHolder.getSettings();
        if (!settings.isComplete()) {
            showNeedDataMessage();
            return;
        }
        NavPlan plan = new NavPlan(settings);
        new InsertTask<>(this, MainApplication.getNavPlanDao(), plan, plan.getName()).execute();
    }

    @Override
    public void onSuccess() {
        hideProgressDialog();
        // The answer may come after the planner screen was left for a new one.
        if (!isAdded())
            return;
        // routes is the task started in requestPlanning. Zero routes shows the no-track message
        // instead of an empty list.
        if (routes.getRouteCount() == 0)
            showNoTrackFound();
        else
            populateResultList();
    }

    @Override
    public void onError(int err) {
        // As in onSuccess, the dialog is closed before the isAdded check.
        hideProgressDialog();
        if (isAdded())
            showServerError();
    }

    /**
     * Starts the plan over: no end points and no results.
     */
    public void onReset() {
        NavSettings settings = settingsHolder.getSettings();
        settings.clearOrigin();
        settings.clearDestination();
        // Clearing both the field and the host's copy keeps other planner screens from showing old
        // results.
        routes = null;
        settingsHolder.setResults(null);
        refreshViews();
    }
}
