/*
 * Checks the callback path of WebService. fetch starts a request for a page under the app's domain
 * URL and blocks until a callback has added an answer, and both callbacks assert that they run on
 * the main looper. The one test asks for a page the backend does not serve and expects onError,
 * recorded as "error".
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    private final List<String> answers = new ArrayList<>();

    @Rule
    public final ExternalResource backend = Backend.server();

    private void fetch(String page) {
        new WebService(RuntimeEnvironment.getApplication(), clsVariables.DomailUrl(RuntimeEnvironment.getApplication()) + page,
                new OnTaskDoneListener() {
                    @Override
                    public void onTaskDone(String responseData) {
                        assertTrue(Looper.getMainLooper().isCurrentThread());
                        answers.add(responseData);
                    }

                    @Override
                    public void onError() {
                        assertTrue(Looper.getMainLooper().isCurrentThread());
                        answers.add("error");
                    }
                }).execute();
        // Without this wait the assertions would read the list before any callback had run.
        Backend.waitUntil(() -> !answers.isEmpty());
    }

    @Test
    public void callsOnErrorForAnHttpError() {
        fetch("nosuchpage.aspx");
        assertEquals("error", answers.get(0));
    }
}
