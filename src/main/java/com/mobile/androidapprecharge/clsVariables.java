package com.mobile.androidapprecharge;

import android.content.Context;

public class clsVariables {

    /** Base address of the recharge backend, ending in "/"; the setting server_url points it at this machine. */
    public static String DomailUrl(Context context) {
        return context.getString(R.string.server_url);
    }
}
