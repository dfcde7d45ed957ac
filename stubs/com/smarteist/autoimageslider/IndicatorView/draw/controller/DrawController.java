/* Stand-in for the image slider library's indicator controller: the click listener HomeFragment sets. */
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

public class DrawController {

    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
