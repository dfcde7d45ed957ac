package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.RechargeBackend;

/** Test helpers: the stand-in backend on the port of the app's setting, a signed-in session, waiting for answers. */
final class Backend {
    private static RechargeBackend server;

    static void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        server = new RechargeBackend(url.getPort(), Paths.get("stubs/backend/backend.xml"));
        server.start();
    }

    static void stop() {
        server.stop();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /** Signs in through SignIn, as a person would, and returns the activity when it has finished. */
    static SignIn signIn(String username, String password) {
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        ((EditText) signIn.findViewById(R.id.etUsername)).setText(username);
        ((EditText) signIn.findViewById(R.id.etPassword)).setText(password);
        signIn.findViewById(R.id.bttnLogin).performClick();
        return signIn;
    }

    /** Runs the main thread's work until done holds, for at most ten seconds. */
    static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the backend's answer");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
