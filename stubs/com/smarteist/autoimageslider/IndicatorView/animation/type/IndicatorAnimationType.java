/* Stand-in for the image slider library's indicator animations: the one HomeFragment names. */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
