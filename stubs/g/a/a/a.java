/*
 * Stand-in for the screen-transition helper the app imports under this name (not served by any
 * registry reached here): plays the named transition when a screen opens.
 */
package g.a.a;

import android.app.Activity;

public class a {

    public static void a(Activity activity, String transition) {
        if ("left-to-right".equals(transition)) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
