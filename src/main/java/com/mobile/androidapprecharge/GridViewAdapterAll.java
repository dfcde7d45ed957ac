/*
 * Binds a list of GridItem to grid_single tiles in a RecyclerView. Tapping the tile titled "More"
 * removes it from the shown list, appends all of service2 and redraws; any other tile only shows a
 * toast through the hosting HomeFragment's activity. The adapter edits the caller's service list
 * in place, so the caller sees the change too.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The home screen's service tiles. The "More" tile gives its place to the services that did not
 * fit (service2); a service with no screen in the app says so.
 */
public class GridViewAdapterAll extends RecyclerView.Adapter<GridViewAdapterAll.ViewHolder> {
    private final Context mContext;
    private final ArrayList<GridItem> service;
    private final ArrayList<GridItem> service2;
    private final HomeFragment homeFragment;

    public GridViewAdapterAll(Context context, ArrayList<GridItem> service, ArrayList<GridItem> service2, HomeFragment homeFragment) {
        mContext = context;
        this.service = service;
        this.service2 = service2;
        this.homeFragment = homeFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.grid_single, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GridItem item = service.get(position);
        holder.title.setText(item.getTitle());
        holder.image.setImageResource(item.getOpimage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exact, case-sensitive match on the title; the tile's position plays no part.
                if (item.getTitle().equals("More")) {
                    // Removes the first element equal to this item; with shown tiles [A, B, More]
                    // and service2 [C, D, E, F], the list becomes [A, B, C, D, E, F], six tiles.
                    service.remove(item);
                    service.addAll(service2);
                    // The whole list is refreshed, since both a removal and an append happened in
                    // one step.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(homeFragment.getActivity(), "Coming soon", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return service.size();
    }

    /**
     * Caches the two child views so binding skips findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.gridview_text);
            image = itemView.findViewById(R.id.gridview_image);
        }
    }
}
