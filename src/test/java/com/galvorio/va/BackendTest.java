/*
 * Base for tests that run the real app in Robolectric against a local backend server. Each test
 * gets a fresh server, with the session pointed at it and the device ID fixed, so the server can
 * find the device's user. The helpers pump the main looper while they wait, because Volley
 * delivers results there. They drive the same store calls and screen changes the app uses.
 */
package com.galvorio.va;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.galvorio.va.activities.AnswersActivity;
import com.galvorio.va.activities.MainActivity;
import com.galvorio.va.fragments.AnswersFragment;
import com.galvorio.va.model.Question;
import com.galvorio.va.store.QuestionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the app, started through its manifest's Application, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected static final String DEVICE_ID = "test-device";
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Fixing ANDROID_ID makes the user the app creates on first start findable by DEVICE_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
        // The session is a process-wide singleton: forget what an earlier test left in it.
        AppSession.getInstance().setUser(null);
        AppSession.getInstance().setCurrentActivity(null);
        // Port 0, then url(), so the session uses whatever address the started server reports.
        // This runs after the Application has set its environment, so it is not overwritten.
        server = BackendServer.start(0);
        AppSession.getInstance().setServer(server.url());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Idles the main looper, where Volley delivers, until done holds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of idling plus a 10 ms sleep, about 10 seconds. After that the
        // assertion fails the test if done still does not hold.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Idles the main looper for a while, so that whatever is on its way arrives. */
    protected static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Asks a question through the app's store. */
    protected static Question submit(String text) throws InterruptedException {
        AtomicReference<Question> asked = new AtomicReference<>();
        // The error is ignored, so a failed submit leaves the reference null and ends as a waitFor
        // timeout.
        QuestionStore.submitQuestion(text, (question, error) -> asked.set(question));
        waitFor(() -> asked.get() != null);
        return asked.get();
    }

    /** Fetches a question with its answers and opens its answers screen from the given one. */
    protected static ActivityController<AnswersActivity> openAnswers(Activity from, int qid)
            throws InterruptedException {
        AtomicReference<Question> fetched = new AtomicReference<>();
        QuestionStore.fetchQuestion(qid, null, null, 10, fetched::set);
        waitFor(() -> fetched.get() != null);
        // The answers screen is started from the given activity. Its intent is taken and used to
        // build and resume the AnswersActivity, and the idle lets any delivery in flight reach it.
        AnswersFragment.pushWithQuestion(fetched.get(), from);
        ActivityController<AnswersActivity> answers = Robolectric.buildActivity(AnswersActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        idle(50);
        return answers;
    }

    /** Starts the app as the launcher does and waits for the first start's push registration. */
    protected MainActivity startApp() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start is done once the server has both the user for DEVICE_ID and a push
        // channel for that user's id.
        waitFor(() -> server.userOfDevice(DEVICE_ID) != null
                && server.channelOf(server.userOfDevice(DEVICE_ID).get("id").getAsInt()) != null);
        return main;
    }
}
