/*
 * Feeds a list from the routes of one DirectionsTask. getCount and getItem ask the task on every
 * call, so the list reflects whatever the task holds when it is next drawn. ViewHolder groups a
 * row's total time, walking distance and section views, and getView is left to subclasses.
 */
package app.navplan.model;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.smart.DirectionsTask;

/**
 * One row per planned route; the row id is the route's index in the plan.
 */
public abstract class BaseRouteAdapter extends BaseAdapter {

    protected Context context;
    private final DirectionsTask task;

    public static class ViewHolder {
        public TextView totalTime;
        public TextView walkingDistance;
        public LinearLayout sectionContainer;
    }

    public BaseRouteAdapter(Context context, DirectionsTask task) {
        this.context = context;
        this.task = task;
    }

    @Override
    public int getCount() {
        return task.getRouteCount();
    }

    @Override
    public DirectionsTask.Route getItem(int position) {
        return task.getRoute(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
