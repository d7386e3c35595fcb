package com.galvorio.va;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.galvorio.va.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the app, started through its manifest's Application, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected static final String DEVICE_ID = "test-device";
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
        // The session is a process-wide singleton: forget what an earlier test left in it.
        AppSession.getInstance().setUser(null);
        AppSession.getInstance().setCurrentActivity(null);
        server = BackendServer.start(0);
        AppSession.getInstance().setServer(server.url());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Idles the main looper, where Volley delivers, until done holds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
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

    /** Starts the app as the launcher does and waits for the first start's push registration. */
    protected MainActivity startApp() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> server.userOfDevice(DEVICE_ID) != null
                && server.channelOf(server.userOfDevice(DEVICE_ID).get("id").getAsInt()) != null);
        return main;
    }
}
