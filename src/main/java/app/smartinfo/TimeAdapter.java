/*
 * Delay list adapter that groups stations into arrival-interval buckets keyed 10, 20, 30 and 60,
 * each with its own icon and label; any other key falls to the time_60plus icon and the
 * interval_60 label. Child rows show line, interval, station, route and number fields, and times
 * are formatted as in the district adapters. Icons and labels come from two switches that must
 * keep the same keys.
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

import app.adapter.DelayListAdapter;
import app.adapter.GroupedListAdapter;
import app.main.VehicleType;
import app.station.StationItem;
import android.support.v4.content.ContextCompat;

public class TimeAdapter extends DelayListAdapter
{

	public TimeAdapter(Context context, List<StationItem> sources, boolean collapsed)
	{
		super(context, sources, collapsed);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View createChildView(ViewGroup parent, DelayListAdapter.ChildViewHolder holder)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Five holder fields map to the time item layout: timeView is bound to the route-name view
		// and countView to the station-number view.
		View view = inflater.inflate(R.layout.smart_info_time_item, null);
		holder.titleView = ((TextView) view.findViewById(R.id.siit_line_name));
		holder.detailView = ((TextView) view.findViewById(R.id.siit_interval));
		holder.nameView = ((TextView) view.findViewById(R.id.siit_station_name));
		holder.timeView = ((TextView) view.findViewById(R.id.siit_route_name));
		holder.countView = ((TextView) view.findViewById(R.id.siit_station_number));
		return view;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View createGroupView(ViewGroup parent, GroupViewHolder holder)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.smart_info_group_time_item, null);
		holder.indicatorView = ((ImageView) view.findViewById(R.id.sigi_indicator));
		holder.labelView = ((TextView) view.findViewById(R.id.sigi_interval));
		holder.iconView = ((ImageView) view.findViewById(R.id.sigi_interval_icon));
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
			// Example: minute 5 gives the minute text alone, while minute 40 puts the shared clock
			// format of the time in front of it.
			return minute < 30 ? timeText : (GroupedListAdapter.timeFormat.format(time) + " ("+timeText+")");
		}
	}

	@Override
	protected Drawable getCollapsedIcon(){
		return ContextCompat.getDrawable(context, R.drawable.open);
	}

	@Override
	protected Drawable getExpandedIcon(){
		return ContextCompat.getDrawable(context, R.drawable.close);
	}

	@Override
	protected Drawable getIconFor(int interval){
		// Key 20 yields time_11_20 and key 10 yields time_0_10; any key outside 10, 20, 30 and 60,
		// such as 45, gets time_60plus.
		switch (interval){
			case 30:return ContextCompat.getDrawable(context, R.drawable.time_21_30);
			case 20:return ContextCompat.getDrawable(context, R.drawable.time_11_20);
			case 10:return ContextCompat.getDrawable(context, R.drawable.time_0_10);
			case 60:return ContextCompat.getDrawable(context, R.drawable.time_31_60);
			default:return ContextCompat.getDrawable(context, R.drawable.time_60plus);
		}
		
	}

	
	@Override
	protected String formatDelayLabel(Integer interval){
		
		// Switching on the Integer unboxes it, so a null interval throws a NullPointerException;
		// the keys must match those in getIconFor so that each group's icon and label agree.
		switch (interval){
			case 30:return context.getResources().getString(R.string.interval_21_30);
			case 20:return context.getResources().getString(R.string.interval_11_20);
			case 10:return context.getResources().getString(R.string.interval_0_10);
			case 60:return context.getResources().getString(R.string.interval_31_60);
			default:return context.getResources().getString(R.string.interval_60);
		}
		
	}

	@Override
	protected void bindChildView(TextView subtitleView, View header, String subtitle, VehicleType type)
	{
		// Shows the subtitle unchanged on the vehicle type's colour.
		subtitleView.setText(subtitle);
		subtitleView.setBackgroundColor(type.getColor());
	}

}
