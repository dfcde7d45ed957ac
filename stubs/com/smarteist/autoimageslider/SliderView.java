/*
 * Stand-in for the image slider library's view (the library is not served by any registry reached
 * here): written for this app, with only the members HomeFragment calls. It shows the adapter's
 * pages one at a time, moves on by itself every few seconds, and draws one dot a page; a tap on a
 * dot opens that page and tells the indicator listener.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;

public class SliderView extends FrameLayout {
    /** Auto-cycle direction that steps back through the pages; any other value steps forward. */
    private static final int AUTO_CYCLE_DIRECTION_LEFT = 1;

    private SliderViewAdapter<?> adapter;
    private int currentPage;
    private int scrollTimeInSec = 2;
    private int autoCycleDirection;
    private boolean autoCycle;
    private int indicatorUnselectedColor = Color.GRAY;
    private SliderAnimations transformAnimation;
    private DrawController.ClickListener indicatorClickListener;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (autoCycle && count > 1) {
                int step = autoCycleDirection == AUTO_CYCLE_DIRECTION_LEFT ? count - 1 : 1;
                showPage((currentPage + step) % count);
            }
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        dotRadius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setSliderAdapter(SliderViewAdapter<?> sliderAdapter) {
        adapter = sliderAdapter;
        adapter.setObserver(new Runnable() {
            @Override
            public void run() {
                showPage(0);
            }
        });
        showPage(0);
    }

    public void setIndicatorAnimation(IndicatorAnimationType animation) {
        // the dots change at once: no animation between them
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        // Whichever animation is set, showPage gives the same fade-in; the library instead applies
        // the transform that is named.
        transformAnimation = animation;
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public void setIndicatorUnselectedColor(int color) {
        indicatorUnselectedColor = color;
        invalidate();
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) {
        indicatorClickListener = listener;
    }

    public int getCurrentPagePosition() {
        return currentPage;
    }

    private void showPage(int position) {
        removeAllViews();
        currentPage = position;
        if (adapter != null && position < adapter.getCount()) {
            addView(adapter.createPage(this, position));
            if (transformAnimation != null) {
                // a simple page change: the new page fades in
                getChildAt(0).setAlpha(0f);
                getChildAt(0).animate().alpha(1f).setDuration(300);
            }
        }
        invalidate();
    }

    private float dotX(int index, int count) {
        return getWidth() / 2f + (index - (count - 1) / 2f) * dotRadius * 4;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == currentPage ? Color.WHITE : indicatorUnselectedColor);
            canvas.drawCircle(dotX(i, count), getHeight() - dotRadius * 3, dotRadius, dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() > getHeight() - dotRadius * 6) {
            for (int i = 0; i < count; i++) {
                if (Math.abs(event.getX() - dotX(i, count)) <= dotRadius * 2) {
                    showPage(i);
                    if (indicatorClickListener != null) {
                        indicatorClickListener.onIndicatorClicked(i);
                    }
                    return true;
                }
            }
        }
        // In this stub only a tap on the dot row changes the page; the library's slider also pages
        // on a swipe.
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
