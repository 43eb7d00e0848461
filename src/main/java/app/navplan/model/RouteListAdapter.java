/*
 * Turns a DirectionsTask.Route into rows of an expandable list. buildSections, run once by the
 * constructor, flattens the route's steps into Section groups; only transit middle points carry a
 * step, and that step's stops become their children. getGroupView picks bindWalkGroup or
 * bindTransitGroup from the section's mode, and each binder sets the visibility, colors and text
 * of the row's GroupHolder views by section type. Subclasses create the row views tagged with
 * their holders and supply icons, colors and text formatting.
 */
package app.navplan.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.smart.DirectionsTask;

public abstract class RouteListAdapter extends BaseExpandableListAdapter
{
    protected abstract View createChildView(ViewGroup parent);
    protected abstract View createGroupView(ViewGroup parent);
    private static final String TAG = RouteListAdapter.class.getName();

    /**
     * title is the main text and subtitle the second line. lineNumber and details are filled only for
     * transit middle points.
     */
    class Section {
        SectionType type;
        DirectionsTask.TransitMode mode;
        String title;
        String subtitle;
        String lineNumber;
        /**
         * The whole step is kept; its stops list supplies the child rows.
         */
        DirectionsTask.Step details;

        Section(SectionType type, DirectionsTask.TransitMode mode, String title, String subtitle, String lineNumber, DirectionsTask.Step details) {
            this.type = type;
            this.mode = mode;
            this.title = title;
            this.subtitle = subtitle;
            this.lineNumber = lineNumber;
            this.details = details;
        }
    }

    private List<Section> sections;
    protected Context context;
    private DirectionsTask.Route routePlan;

    /**
     * Each shown step adds a point row and then a middlePoint. The point row is planStarting for
     * step 0 and startingPoint after that, and planFinishing closes the list.
     */
    protected enum SectionType {
        planStarting, startingPoint, middlePoint, planFinishing
    }

    /**
     * Handles bus, tram and trolley sections. planFinishing is always built with walking mode, so
     * of the two plan ends only planStarting reaches this method.
     */
    private void bindTransitGroup(Section section, GroupHolder holder) {
            switch (section.type) {
                case planStarting:
                case planFinishing:
                    holder.expandIcon.setVisibility(View.GONE);
                    holder.topIcon.setVisibility(View.GONE);
                    holder.markerIcon.setImageDrawable(section.type == SectionType.planStarting ? getStartIcon() : getEndIcon());
                    holder.markerIcon.setVisibility(View.VISIBLE);
                    holder.walkIcon.setVisibility(View.GONE);
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.titleText.setTextColor(Color.BLACK);
                    holder.titleText.setBackgroundColor(Color.WHITE);
                    holder.titleText.setText(section.title);
                    // The subtitle is set only for planStarting. It shows the route's origin name,
                    // the same text buildSections puts in the first section's subtitle.
                    if (section.type == SectionType.planStarting) holder.subtitleText.setText(routePlan.origin.name);
                    holder.lineBar.setBackgroundColor(getLineColor());
                    break;
                case startingPoint:
                    // startingPoint sections are built without details, so the expand icon ends up
                    // hidden.
                    holder.expandIcon.setVisibility(section.details != null && section.details.stops.size() > 0 ? View.VISIBLE : View.GONE);
                    holder.walkIcon.setVisibility(View.GONE);
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.titleText.setBackgroundColor(Color.WHITE);
                    holder.titleText.setTextColor(Color.BLACK);
                    holder.titleText.setText(section.title);
                    holder.lineBar.setBackgroundColor(getLineColor());
                    holder.markerIcon.setImageDrawable(getStopIcon());
                    holder.markerIcon.setVisibility(View.VISIBLE);
                    holder.topIcon.setVisibility(View.GONE);
                    holder.subtitleText.setText(section.subtitle);
                    break;
                case middlePoint:
                    holder.expandIcon.setVisibility(section.details != null && section.details.stops.size() > 0 ? View.VISIBLE : View.GONE);
                    holder.walkIcon.setVisibility(View.GONE);
                    holder.titleText.setVisibility(View.VISIBLE);
                    // The title becomes a badge with the line number in white on the mode's color.
                    // The marker is INVISIBLE rather than GONE, so it still takes up its layout
                    // space.
                    holder.titleText.setBackgroundColor(section.mode.getColor());
                    holder.titleText.setTextColor(Color.WHITE);
                    // lineNumber must be non-null here. buildSections fills it with the step's lineNumber
                    // for transit middle points.
                    holder.titleText.setText(section.lineNumber.trim());
                    holder.lineBar.setBackgroundColor(section.mode.getColor());
                    holder.markerIcon.setVisibility(View.INVISIBLE);
                    holder.topIcon.setVisibility(View.GONE);
                    holder.subtitleText.setText(section.subtitle);
                    break;
                default:
                    Log.e(TAG, String.format("Unknown sectionItemType:%s", section.type));
            }
    }

    /**
     * Walking rows never expand. Point rows show a marker and the time title, while the walking
     * middle row replaces both with the walk icon and a walking-colored bar. Every type then hides
     * topIcon and shows the section's subtitle.
     */
    private void bindWalkGroup(Section section, GroupHolder holder) {
        holder.expandIcon.setVisibility(View.GONE);
        switch (section.type) {
            case planStarting:
            case planFinishing:
            holder.markerIcon.setImageDrawable(section.type == SectionType.planStarting ? getStartIcon() : getEndIcon());
            holder.markerIcon.setVisibility(View.VISIBLE);
            holder.walkIcon.setVisibility(View.GONE);
            holder.titleText.setBackgroundColor(Color.WHITE);
            holder.titleText.setTextColor(Color.BLACK);
            holder.titleText.setText(section.title);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.lineBar.setBackgroundColor(getLineColor());
            break;
        case startingPoint:
            holder.markerIcon.setImageDrawable(getStopIcon());
            holder.markerIcon.setVisibility(View.VISIBLE);
            holder.walkIcon.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setTextColor(Color.BLACK);
            holder.titleText.setBackgroundColor(Color.WHITE);
            holder.titleText.setText(section.title);
            holder.lineBar.setBackgroundColor(getLineColor());
            break;
        case middlePoint:
            holder.markerIcon.setVisibility(View.GONE);
            holder.walkIcon.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.GONE);
            holder.lineBar.setBackgroundColor(DirectionsTask.TransitMode.walking.getColor());
            break;
        default:
            Log.e(TAG, String.format("Unknown SectionItemType:%s", section.type));
    }
        holder.topIcon.setVisibility(View.GONE);
        holder.subtitleText.setText(section.subtitle);
    }

    protected abstract int getLineColor();
    protected abstract Drawable getStartIcon();
    protected abstract Drawable getEndIcon();
    protected abstract Drawable getStopIcon();
    protected abstract Drawable getExpandedIcon();
    protected abstract Drawable getCollapsedIcon();
    protected abstract String formatStopCount(int number);
    protected abstract String formatTravelTime(int totalMinutes);
    protected abstract String formatTravelMode(DirectionsTask.TransitMode mode);

    /**
     * Rebuilds sections from routePlan. Each walking or transit step adds a point row titled with
     * its departure time and subtitled with location, then a middlePoint describing the leg.
     * location then becomes the step's headsign, so the next point row shows that name.
     */
    private void buildSections() {
        sections.clear();
        StringBuilder sb = new StringBuilder();
        DirectionsTask.TransitMode mode;
        String location = routePlan.origin.name;
        // If step 0 has another mode, no planStarting row is made, and the first shown step gets a
        // startingPoint.
        for (int s = 0; s < routePlan.steps.size(); s++) {
            DirectionsTask.Step step = routePlan.steps.get(s);
            sb.setLength(0);
            switch(step.mode)
            {
                case walking:
                    mode = DirectionsTask.TransitMode.walking;
                    // The walking middle subtitle joins mode, duration and lineName with commas.
                    // It has no line number or details, so it never expands.
                    sections.add(new Section(s == 0 ? SectionType.planStarting : SectionType.startingPoint, mode, step.departureTime, location, null, null));
                    sb.append(formatTravelMode(mode));
                    sb.append(", ");
                    sb.append(formatTravelTime(step.duration));
                    sb.append(", ");
                    sb.append(step.lineName);
                    sections.add(new Section(SectionType.middlePoint, mode, "", sb.toString(), null, null));
                    break;
                case bus:
                case tram:
                case trolley:
                    sections.add(new Section(s == 0 ? SectionType.planStarting : SectionType.startingPoint, step.mode, step.departureTime, location, null, null));
                    sb.append(formatTravelTime(step.duration));
                    sb.append(", ");
                    // The stop count passed is one more than the step's stops list. A tram step
                    // with duration 12 and 4 listed stops yields formatTravelTime(12), a comma,
                    // then formatStopCount(5).
                    sb.append(formatStopCount(step.stops.size() + 1));
                    sections.add(new Section(SectionType.middlePoint, step.mode, step.departureTime, sb.toString(), step.lineNumber, step));
                    break;
                default:
                    // other modes are skipped and keep the previous location
                    continue;
            }
            location = step.headsign;
        }
        // The closing row uses walking mode, so bindWalkGroup draws it with the end icon, arrival
        // time and destination name. Steps walking then bus give five groups: planStarting,
        // walking middle, startingPoint, bus middle, planFinishing.
        sections.add(new Section(SectionType.planFinishing, DirectionsTask.TransitMode.walking, routePlan.arrivalTime, routePlan.destination.name, null, null));

    }

    /**
     * createGroupView must store one of these as the view's tag with every field filled;
     * getGroupView casts the tag without checks.
     */
    public class GroupHolder {
        public TextView titleText;
        public TextView subtitleText;
        public View lineBar;
        public ImageView markerIcon;
        public ImageView walkIcon;
        public ImageView expandIcon;
        public ImageView topIcon;
    }

    /**
     * createChildView must tag its view with one of these.
     */
    public class ChildHolder {
        public View childBar;
        public TextView childText;
        public TextView childSubtext;
    }

    /**
     * Sections are built once here; later changes to the route object are not reflected.
     */
    public RouteListAdapter(Context context, DirectionsTask.Route route) {
        sections = new ArrayList<>();
        routePlan = route;
        this.context = context;
        buildSections();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)  {
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createChildView(parent);
        }
        Section section = getGroup(groupPosition);
        RouteListAdapter.ChildHolder childHolder = (RouteListAdapter.ChildHolder) convertView.getTag();
        DirectionsTask.Stop child = getChild(groupPosition, childPosition);
        // The stop bar takes its parent group's mode color.
        childHolder.childBar.setBackgroundColor(section.mode.getColor());
        childHolder.childText.setText(child.code);
        childHolder.childSubtext.setText(child.name);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only sections with details, the transit middle points, have children; all others report
        // 0.
        DirectionsTask.Step details = sections.get(groupPosition).details;
        return details == null ? 0 : details.stops.size();
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are positions. hasStableIds can report true because the section list does not change
        // after construction.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = createGroupView(parent);
        }

        GroupHolder holder = (GroupHolder) convertView.getTag();
        Section section = getGroup(groupPosition);
        // Dispatch is by transit mode, not section type; each binder then switches on the type.
        switch (section.mode) {
            case walking:
                bindWalkGroup(section, holder);
                break;
            case bus:
            case tram:
            case trolley:
                bindTransitGroup(section, holder);
                break;
            default:
                Log.e(TAG, String.format("Unknown transitmode:%s", section.mode));
        }
        // The expand icon's image follows the expanded state for every row, but the binder has
        // already decided whether it is visible.
        holder.expandIcon.setImageDrawable(isExpanded ? getExpandedIcon() : getCollapsedIcon());
        return convertView;
    }

    @Override
    public boolean hasStableIds()  {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Stop rows are display only and cannot be selected.
        return false;
    }

    @Override
    public DirectionsTask.Stop getChild(int groupPosition, int childPosition) {
        // Assumes the group has details. The list only asks for children counted by
        // getChildrenCount, which is 0 without them.
        return sections.get(groupPosition).details.stops.get(childPosition);
    }

    @Override
    public Section getGroup(int groupPosition) {
        return sections.get(groupPosition);
    }
}
