/*
 * Stand-in for CustomIntent of the intentanimation library (served from JitPack, which no build here
 * reaches): plays the named transition when a screen opens.
 */
package maes.tech.intentanim;

import android.app.Activity;

public class CustomIntent {

    public static void customType(Activity activity, String animType) {
        if ("left-to-right".equals(animType)) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
