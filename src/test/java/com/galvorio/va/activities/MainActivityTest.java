/*
 * Checks the launcher's two pages, and that only the first start creates a device user and
 * registers it for push.
 */
package com.galvorio.va.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.galvorio.va.AppSession;
import com.galvorio.va.BackendTest;
import com.galvorio.va.R;
import com.galvorio.va.fragments.AskMainFragment;
import com.galvorio.va.fragments.MyQuestionsFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends BackendTest {

    @Test
    public void startShowsTheTwoPages() throws Exception {
        MainActivity main = startApp();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Ask", pager.getAdapter().getPageTitle(0));
        assertEquals("My Questions", pager.getAdapter().getPageTitle(1));
        // Fragments are listed in the order the adapter added them, page 0 first.
        assertTrue(main.getFragmentManager().getFragments().get(0) instanceof AskMainFragment);
        assertTrue(main.getFragmentManager().getFragments().get(1) instanceof MyQuestionsFragment);
    }

    @Test
    public void firstStartCreatesTheDeviceUserAndRegistersForPush() throws Exception {
        startApp();
        JsonObject user = server.userOfDevice(DEVICE_ID);

        assertEquals(user.get("id").getAsInt(), AppSession.getInstance().getUser().getUserId().intValue());
        assertTrue(AppSession.getInstance().getAuthID() != null);
        // The push channel the server stores for this user has type ANDROID.
        assertEquals("ANDROID", server.channelOf(user.get("id").getAsInt()).get("type").getAsString());

        // A later start finds the stored user and creates nobody.
        String authId = AppSession.getInstance().getAuthID();
        // With an auth ID already in the session, this start skips user creation. The idle gives
        // any stray request 300 ms to arrive before the user and the auth ID are compared.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        assertEquals(user, server.userOfDevice(DEVICE_ID));
        assertEquals(authId, AppSession.getInstance().getAuthID());
    }
}
