package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.RechargeBackend;

/** Test helpers: the stand-in backend on the port of the app's setting, a signed-in session, waiting for answers. */
final class Backend {
    private static RechargeBackend server;
    private static HttpServer faulty;

    private static int port() {
        return URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
    }

    static void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = new RechargeBackend(port(), Paths.get("stubs/backend/backend.xml"));
        server.start();
    }

    static void stop() {
        if (server != null) {
            server.stop();
        }
        if (faulty != null) {
            faulty.stop(0);
        }
        server = null;
        faulty = null;
    }

    /** Stops the backend and has every page answer this text instead, as a faulty server would. */
    static void answerWith(String text) throws IOException {
        stop();
        faulty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 0);
        faulty.createContext("/", exchange -> {
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        faulty.start();
    }

    /** The backend, started before each test and stopped after it. */
    static ExternalResource server() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                start();
            }

            @Override
            protected void after() {
                stop();
            }
        };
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

    /** Signs in and returns the intent SignIn opens the launcher with. */
    static Intent session(String username, String password) {
        SignIn signIn = signIn(username, password);
        waitUntil(signIn::isFinishing);
        return shadowOf(signIn).getNextStartedActivity();
    }

    /** Signs in and opens the launcher, and returns it once the home screen is filled from the backend. */
    static MainActivity home(String username, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, session(username, password)).setup().get();
        TextView rWallet = main.findViewById(R.id.rWallet);
        waitUntil(() -> rWallet.getText().length() > 0);
        return main;
    }

    /** Taps the grid's tile with this label and returns the screen it opened, or null. */
    static Intent tap(Activity host, GridView grid, String label) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i).equals(label)) {
                grid.performItemClick(null, i, i);
                return shadowOf(host).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + label);
    }

    static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /** The text of the app's message dialog (my_dialog) shown last. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || dialog.findViewById(R.id.tvDialogText) == null ? null
                : ((TextView) dialog.findViewById(R.id.tvDialogText)).getText().toString();
    }

    /** Runs the main thread's work, its clock going with the real one, until done holds, for at most ten seconds. */
    static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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
