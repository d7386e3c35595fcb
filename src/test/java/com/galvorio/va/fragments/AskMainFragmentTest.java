/*
 * Checks that the launcher's ask button starts AskActivity, and that each of four footer texts
 * opens its URL string in a view intent.
 */
package com.galvorio.va.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvorio.va.BackendTest;
import com.galvorio.va.R;
import com.galvorio.va.activities.AskActivity;
import com.galvorio.va.activities.MainActivity;

import org.junit.Test;

public class AskMainFragmentTest extends BackendTest {

    @Test
    public void askButtonOpensAskScreenAndFooterTextsOpenTheirPages() throws Exception {
        MainActivity main = startApp();

        main.findViewById(R.id.button_open_ask).performClick();
        assertEquals(AskActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        int[] links = {R.id.about_textview, R.id.terms_textview, R.id.privacy_textview,
                R.id.disclaimer_textview};
        int[] urls = {R.string.about_url, R.string.terms_of_use_url, R.string.privacy_policy_url,
                R.string.disclaimer_url};
        // links and urls pair by index. getNextStartedActivity takes the intent off the queue, so
        // each round sees only its own click.
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(main.getString(urls[i]), view.getDataString());
        }
    }
}
