/*
 * List adapter for route signs; it binds each row's icon, sign and detail views into the holder.
 */
package app.navplan.ui;

import android.content.Context;
import android.view.View;

import com.melvaro.mvk.R;

import app.ui.list.RunSign;
import app.ui.list.RunSignAdapter;

import java.util.List;

public class RouteSignAdapter extends RunSignAdapter
{

	public RouteSignAdapter(Context context, int resource,
			List<RunSign> objects)
	{
		super(context, resource, objects);
	}

	@Override
	protected void initHolder(View view, ViewHolder holder)
	{
		// The row layout must contain these ids, because the inherited adapter fills the views
		// held here.
		holder.iconView = view.findViewById(R.id.dsli_icon);
		holder.nameView = view.findViewById(R.id.dsli_sign);
		holder.detailView = view.findViewById(R.id.dsli_detail);
	}

}
