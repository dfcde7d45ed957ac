/*
 * Keeps one lazily created shared instance that owns at most one ProgressDialog at a time.
 * showProgress first dismisses any dialog still open, then builds and shows a new one;
 * hideProgress dismisses and forgets it.
 */
package com.mobile.androidapprecharge;

import android.app.ProgressDialog;
import android.content.Context;

/** The one progress dialog the screens show while a request runs. */
public class CustomProgress {
    private static CustomProgress customProgress;
    private ProgressDialog mDialog;

    public static CustomProgress getInstance() {
        if (customProgress == null) {
            customProgress = new CustomProgress();
        }
        return customProgress;
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        hideProgress();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(message);
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    public void hideProgress() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Cleared so a second hideProgress call does nothing.
            mDialog = null;
        }
    }
}
