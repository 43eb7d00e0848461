/*
 * Shows a list of RunSign rows and lets callers append new ones. The adapter keeps its own
 * reference to the same list it hands to ArrayAdapter, so addItem changes what is displayed and
 * then calls notifyDataSetChanged. Subclasses supply each row's child views through initHolder.
 * getView then fills those views, resolving each row's detail and icon through RunSign.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.main.MainApplication;

/**
 * Rows show an icon in place of the name when the item has one. Item ids come from each item's row
 * id, and ids are declared stable.
 */
public abstract class RunSignAdapter extends ArrayAdapter<RunSign> {

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the view lookups.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView detailView;
        public ImageView iconView;
    }

    private List<RunSign> items;
    private int layoutId;

    public RunSignAdapter(Context context, int layoutId, List<RunSign> items) {
        super(context, layoutId, items);
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public long getItemId(int position) {
        // Every row added by addItem returns id 0 here.
        return items.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The new item gets id 0 and the default operator. It is added only if no equal item is in the
     * list yet, so calling this twice with the same name and detail adds one row.
     */
    public void addItem(String name, String detail) {
        RunSign item = new RunSign(0, name, detail, MainApplication.getDefaultOperatorId(), null);
        if (items.contains(item)) return;
        items.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * Must set all three holder views, because getView uses them without null checks.
     */
    protected abstract void initHolder(View convertView, ViewHolder holder);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        RunSign item = getItem(position);
        // The holder is built only when a new row is inflated. Recycled rows already carry it as
        // their tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root element's layout params are dropped.
            rowView = inflater.inflate(layoutId, null);
            ViewHolder holder = new ViewHolder();
            initHolder(rowView, holder);
            rowView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.detailView.setText(item.getDetail(getContext()));
        Drawable icon = item.getIcon(getContext());
        // Name and icon are exclusive: exactly one of the two views is visible after this block.
        if (icon == null) {
            holder.nameView.setText(item.getName());
            holder.nameView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
        }
        else {
            holder.nameView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(icon);
        }
        return rowView;
    }

}
