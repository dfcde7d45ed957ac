package com.mobile.androidapprecharge;

import android.content.Context;

/** The home screen's role menu; the same tiles as CustomGridViewActivity. */
public class CustomGridViewActivity2 extends CustomGridViewActivity {

    public CustomGridViewActivity2(Context context, String[] gridViewString, int[] gridViewImageId) {
        super(context, gridViewString, gridViewImageId);
    }
}
