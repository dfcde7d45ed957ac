/*
 * Adapts two parallel arrays, labels and drawable ids, to grid_single tiles for a grid view.
 * getView fills the tile at index i from both arrays at the same index, reusing a recycled tile
 * when the grid passes one in.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** A menu grid: one tile a label, with the image at the same index. Null arrays give no tiles. */
public class CustomGridViewActivity extends BaseAdapter {
    private final Context mContext;
    private final String[] gridViewString;
    private final int[] gridViewImageId;

    public CustomGridViewActivity(Context context, String[] gridViewString, int[] gridViewImageId) {
        mContext = context;
        this.gridViewString = gridViewString;
        this.gridViewImageId = gridViewImageId;
    }

    @Override
    public int getCount() {
        // The count follows the label array alone, so the image array must be at least as long or
        // getView fails for the extra positions.
        return gridViewString == null ? 0 : gridViewString.length;
    }

    @Override
    public Object getItem(int i) {
        // The item is the label itself; the tests' tap helper finds a tile by comparing this value
        // with a label.
        return gridViewString[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View gridViewAndroid = convertView;
        if (gridViewAndroid == null) {
            // Inflated without attaching to parent, because the grid adds the returned view
            // itself.
            gridViewAndroid = LayoutInflater.from(mContext).inflate(R.layout.grid_single, parent, false);
        }
        TextView textViewAndroid = gridViewAndroid.findViewById(R.id.gridview_text);
        ImageView imageViewAndroid = gridViewAndroid.findViewById(R.id.gridview_image);
        textViewAndroid.setText(gridViewString[i]);
        imageViewAndroid.setImageResource(gridViewImageId[i]);
        return gridViewAndroid;
    }
}
