/*
 * Drives the app end to end under Robolectric with native graphics. The launcher is built first
 * only to print which screen it sends to. A signed-in MainActivity is then built from the intent
 * SignIn started, and the run waits for the wallet text and the first slider image. The window is
 * laid out at 480 by 800 and drawn into a bitmap. Backend.stop sits in finally, so it runs even
 * when a wait or the save throws.
 */
package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): starts the stand-in backend and the launcher under Robolectric, signs
 * in through SignIn as the stand-in's user "demo", and saves the home screen it reaches as
 * target/home.png. Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        try {
            MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The intent the launcher fired during setup; Robolectric gives null when no activity
            // was started, and getComponent would then throw.
            Intent toSignIn = shadowOf(launcher).getNextStartedActivity();
            System.out.println("launcher opened " + toSignIn.getComponent().getShortClassName());

            SignIn signIn = Backend.signIn("demo", "demo@123");
            Backend.waitUntil(signIn::isFinishing);
            // The home screen is built from the very intent SignIn started, so it gets whatever
            // extras sign-in put into it.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
            TextView rWallet = main.findViewById(R.id.rWallet);
            Backend.waitUntil(() -> rWallet.getText().length() > 0);
            SliderView slider = main.findViewById(R.id.imageSlider);
            // The snapshot needs the first slider page to hold a drawable, or it would show an
            // empty slider; the cast assumes that page is an ImageView.
            Backend.waitUntil(() -> slider.getChildCount() > 0 && ((ImageView) slider.getChildAt(0)).getDrawable() != null);

            View screen = main.getWindow().getDecorView();
            // An exact measure and layout at the bitmap's own 480 by 800 size fixes every view's
            // size and position before draw, so the drawing fills the bitmap.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The target folder must already exist for FileOutputStream; the quality of 100 has no
            // effect, since PNG is lossless.
            try (OutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("home screen of " + Backend.prefs().getString("Name", null) + " saved to target/home.png");
        } finally {
            Backend.stop();
        }
    }
}
