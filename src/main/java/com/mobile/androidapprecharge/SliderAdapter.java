/*
 * Feeds the banner slider: Items replaces the list and redraws, onCreateViewHolder builds a
 * full-size, center-cropped ImageView in code, and onBindViewHolder has Picasso load the entry's
 * image address into it.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/** The home screen's banner pages: one image a slider entry, loaded from its address. */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {
    private final Context context;
    /**
     * Starts empty so getCount is 0 before Items is called; Items keeps the caller's list rather
     * than a copy.
     */
    private List<SliderItem> mSliderItems = new ArrayList<>();

    public SliderAdapter(Context context) {
        this.context = context;
    }

    public void Items(List<SliderItem> sliderItems) {
        mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new SliderAdapterVH(imageView);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        // Picasso loads asynchronously, and a new load into a reused view replaces the one still
        // pending for it.
        Picasso.get().load(mSliderItems.get(position).getImageUrl()).into(viewHolder.imageView);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        final ImageView imageView;

        SliderAdapterVH(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
