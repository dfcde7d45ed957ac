/* Stand-in for the image slider library's page transforms: the one HomeFragment names. */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
