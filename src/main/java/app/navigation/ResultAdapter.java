/*
 * Draws one list row per route found by a DirectionsTask: a line with the summary and duration,
 * the walking distance, and a strip with one small view per step. getView recycles row views
 * through a ViewHolder kept in the view's tag. It rebuilds the step strip on every call through
 * addSections, which empties the container and then picks a walking, bus or tram layout for each
 * step's mode.
 */
package app.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.smart.DirectionsTask;

import com.melvaro.mvk.R;

import java.util.List;

import app.navplan.model.BaseRouteAdapter;

@SuppressLint("InflateParams")
public class ResultAdapter extends BaseRouteAdapter
{
    private final static String TAG = ResultAdapter.class.getName();

    ResultAdapter(Context context, DirectionsTask directionsTask) {
        super(context, directionsTask);

    }

    private static void addBusSection(DirectionsTask.Step step, LinearLayout container, LayoutInflater inflater) {
        // Inflated without a parent, as the lint suppression on the class allows, and then added
        // to the container.
        View sectionView = inflater.inflate(R.layout.nav_result_section_bus, null);
        ((TextView) sectionView.findViewById(R.id.nrs_bus_text)).setText(step.lineNumber.trim());
        container.addView(sectionView);
    }

    /**
     * The container is emptied first so that a recycled row does not keep the previous route's
     * sections. Bus and trolley steps share the bus layout; any other unknown mode is only logged,
     * and no view is added for it.
     */
    static void addSections(LinearLayout container, List<DirectionsTask.Step> steps, LayoutInflater inflater) {
        container.removeAllViews();
        for (DirectionsTask.Step step: steps) {
            switch(step.mode) {
                case walking:
                    addWalkingSection(container, inflater);
                    break;
                case bus:
                case trolley:
                    addBusSection(step, container, inflater);
                    break;
                case tram:
                    addTramSection(step, container, inflater);
                    break;
                default:
                    Log.e(TAG, String.format("Unknown transitmode:%s", step));
                    break;
            }
        }
    }

    private static void addTramSection(DirectionsTask.Step step, LinearLayout container, LayoutInflater inflater) {
        View sectionView = inflater.inflate(R.layout.nav_result_section_tram, null);
        ((TextView) sectionView.findViewById(R.id.nrs_tram_text)).setText(step.lineNumber.trim());
        container.addView(sectionView);
    }

    private static void addWalkingSection(LinearLayout container, LayoutInflater inflater) {
        container.addView(inflater.inflate(R.layout.nav_result_section_walking, null));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(final int position, View view, final ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The holder is created only with a new row; recycled rows find it again through getTag.
        if (view == null) {
            view = inflater.inflate(R.layout.nav_result_item, parent, false);

            ViewHolder h = new ViewHolder();

            h.totalTime = view.findViewById(R.id.nri_total_time);
            h.walkingDistance = view.findViewById(R.id.nri_total_walking_distance);
            h.sectionContainer = view.findViewById(R.id.nri_section_container);

            view.setTag(h);
        }

        DirectionsTask.Route route = getItem(position);

        ViewHolder tag = (ViewHolder) view.getTag();
        // The summary and formatted duration are joined with no separator in between.
        tag.totalTime.setText(route.summary + RouteResultAdapter.formatDuration(context, route.duration));
        // The walking distance is shown after an "=" sign, for example "=350 m" when the value is
        // "350 m".
        tag.walkingDistance.setText(String.format("=%s", route.walkingDistance));

        addSections(tag.sectionContainer, route.steps, inflater);

        return view;
    }
}
