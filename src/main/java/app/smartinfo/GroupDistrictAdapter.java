/*
 * Expandable list adapter for district stations: group rows carry an icon, a title, a count text
 * and an arrow, and child rows carry a name, a route and an arrival time. Children reuse the
 * district item layout, and groups swap between the open and close drawables as they collapse or
 * expand.
 */
package app.smartinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvaro.mvk.R;

import java.util.Date;
import java.util.List;

import app.adapter.GroupedListAdapter;
import app.adapter.SourceListAdapter;
import app.main.VehicleType;
import app.station.StationItem;
import android.support.v4.content.ContextCompat;

public class GroupDistrictAdapter extends SourceListAdapter
{

	public GroupDistrictAdapter(Context context, String name, List<StationItem> sources, boolean collapsed)
	{
		super(context, name, sources, collapsed);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View createChildView(ViewGroup parent, ChildViewHolder holder)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Child rows share the district item layout, which maps its name, route and time views
		// onto the holder's name, detail and time fields.
		View view = inflater.inflate(R.layout.smart_info_district_item, null);
		holder.nameView = ((TextView) view.findViewById(R.id.siid_name));
		holder.detailView = ((TextView) view.findViewById(R.id.siid_route));
		holder.timeView = ((TextView) view.findViewById(R.id.siid_time));
		return view;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View createGroupView(ViewGroup parent, GroupViewHolder holder)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.smart_info_group_district_item, null);
		holder.indicatorView = ((ImageView) view.findViewById(R.id.sigi_icon));
		holder.titleView = ((TextView) view.findViewById(R.id.sigi_name));
		holder.countView = ((TextView) view.findViewById(R.id.sigi_station_name));
		holder.arrowView = ((ImageView) view.findViewById(R.id.sigi_indicator));
		return view;
	}

	@Override
	protected String formatTime(int minute,Date time)
	{
		if (minute <= 1){
			return context.getResources().getString(R.string.shortly);
		}
		else{
			String timeText = context.getResources().getString(R.string.sii_time, minute);
			// Uses the shared GroupedListAdapter.timeFormat for the clock part: under 30 minutes
			// only the minute text appears, from 30 on the clock time comes first, and 0 or 1
			// minute gives the shortly string.
			return minute < 30 ? timeText : (GroupedListAdapter.timeFormat.format(time) + " ("+timeText+")");
		}
	}

	@Override
	protected Drawable getCollapsedIcon(){
		// The collapsed state uses the open drawable and the expanded state uses the close
		// drawable.
		return ContextCompat.getDrawable(context, R.drawable.open);
	}

	@Override
	protected Drawable getExpandedIcon(){
		return ContextCompat.getDrawable(context, R.drawable.close);
	}

	@Override
	protected String formatCount(int platform){
		// The vsl_order string receives the group's platform number as its argument.
		return context.getResources().getString(R.string.vsl_order, platform);
	}

	@Override
	protected void bindChildView(TextView titleView, View header, String title, VehicleType type)
	{
		// Shows the title whole, not cut to its first word, on the vehicle type's colour.
		titleView.setText(title);
		titleView.setBackgroundColor(type.getColor());
	}

}
