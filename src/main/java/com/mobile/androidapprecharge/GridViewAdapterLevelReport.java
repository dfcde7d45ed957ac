/*
 * Adapts a list of GridItem to rows inflated from the layout id passed in, one row per team level.
 * setGridData swaps in a new list and asks the grid to redraw. getView writes five text views,
 * putting labels such as "Level " and "Members: " before the item's values.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** One cell a level of the team: level, its member count, its users, active and deactive counts. */
public class GridViewAdapterLevelReport extends BaseAdapter {
    private final Context mContext;
    /**
     * The row layout must contain tvLevel, tvLevelCount, tvUsers, tvActive and tvDeactive, which
     * getView looks up on every call.
     */
    private final int layoutResourceId;
    /**
     * Replaced by setGridData rather than copied; the adapter reads the caller's list directly.
     */
    private ArrayList<GridItem> mGridData;

    public GridViewAdapterLevelReport(Context mContext, int layoutResourceId, ArrayList<GridItem> mGridData) {
        this.mContext = mContext;
        this.layoutResourceId = layoutResourceId;
        this.mGridData = mGridData;
    }

    public void setGridData(ArrayList<GridItem> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public GridItem getItem(int position) {
        return mGridData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(layoutResourceId, parent, false);
        }
        // An item with title "2", opcode "15" and active "9" shows "Level 2", "Members: 15" and
        // "Active: 9"; users is shown with no label.
        GridItem item = mGridData.get(position);
        ((TextView) row.findViewById(R.id.tvLevel)).setText("Level " + item.getTitle());
        ((TextView) row.findViewById(R.id.tvLevelCount)).setText("Members: " + item.getOpcode());
        ((TextView) row.findViewById(R.id.tvUsers)).setText(item.getUsers());
        ((TextView) row.findViewById(R.id.tvActive)).setText("Active: " + item.getActive());
        ((TextView) row.findViewById(R.id.tvDeactive)).setText("Deactive: " + item.getDeactive());
        return row;
    }
}
