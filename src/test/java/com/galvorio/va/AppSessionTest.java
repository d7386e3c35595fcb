/*
 * Checks that the session keeps a separate auth ID for each environment, and that switching
 * environment changes the server and the name.
 */
package com.galvorio.va;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSessionTest {

    @Test
    public void eachEnvironmentKeepsItsOwnServerAndAuthId() {
        AppSession session = AppSession.getInstance();
        session.setEnvironment("dev");
        session.setAuthID("dev-auth");
        assertEquals("dev5", session.getEnvironmentName());
        assertEquals("https://api-dev.example/api", session.getServer());

        // A name other than dev, here staging, gives the prod name and server, and prod's auth ID
        // is still unset at this point.
        session.setEnvironment("staging");
        assertEquals("prod4", session.getEnvironmentName());
        assertEquals("https://api-prod.example/api", session.getServer());
        assertNull(session.getAuthID());
        session.setAuthID("prod-auth");

        session.setEnvironment("dev");
        assertEquals("dev-auth", session.getAuthID());
    }
}
