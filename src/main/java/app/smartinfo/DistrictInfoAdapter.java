/*
 * Polling list adapter for district departures: each row shows a name, the first word of the
 * route, and a relative or clock arrival time, tinted by vehicle type.
 */
package app.smartinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvaro.mvk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.adapter.PollingListAdapter;
import app.main.VehicleType;
import app.station.StationItem;

@SuppressLint("SimpleDateFormat")
public class DistrictInfoAdapter extends PollingListAdapter
{
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private Pattern firstWordPattern = Pattern.compile("^(\\S+?)\\s.*$");
	
	public DistrictInfoAdapter(Context context, StationItem sourceStation)
	{
		super(context, sourceStation);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View createView(ViewHolder holder)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated without a parent, so layout parameters on the XML root are not
		// applied.
		View view = inflater.inflate(R.layout.smart_info_district_item, null);
		holder.titleView = ((TextView) view.findViewById(R.id.siid_name));
		holder.subtitleView = ((TextView) view.findViewById(R.id.siid_route));
		holder.timeView = ((TextView) view.findViewById(R.id.siid_time));
		return view;
	}

	@Override
	protected String formatDate(int minute,Date date)
	{
		if (minute <= 1){
			return context.getResources().getString(R.string.shortly);
		}
		else{
			String time = context.getResources().getString(R.string.sii_time, minute);
			// Example: 1 minute shows the shortly string, 12 shows only the minute text, and 45
			// with a 14:05 date shows 14:05 followed by the minute text in parentheses.
			return minute < 30 ? time : (timeFormat.format(date) + " (" + time + ")");
		}
	}

	@Override
	protected void bindView(TextView subtitleView, String subtitle, VehicleType type)
	{
		Matcher matcher = firstWordPattern.matcher(subtitle);
		// For "12 Central" the lazy group captures "12"; text without whitespace does not match
		// and is shown whole.
		subtitleView.setText(matcher.matches() ? matcher.group(1) : subtitle);
		subtitleView.setBackgroundColor(type.getColor());
	}

}
