/*
 * Drives the ask screen through typing and the ask button. It covers a submitted question, one
 * that holds personal information, empty text, a server refusal and the home button. ask builds a
 * fresh AskActivity on every call, so each test starts from an empty screen.
 */
package com.galvorio.va.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvorio.va.BackendTest;
import com.galvorio.va.R;
import com.galvorio.va.activities.AnswersActivity;
import com.galvorio.va.activities.AskActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AskFragmentTest extends BackendTest {

    private AskActivity ask(String text) {
        AskActivity ask = Robolectric.buildActivity(AskActivity.class).setup().get();
        ((EditText) ask.findViewById(R.id.question_text)).setText(text);
        ask.findViewById(R.id.ask_button).performClick();
        return ask;
    }

    @Test
    public void askedQuestionOpensItsAnswersScreen() throws Exception {
        startApp();
        AskActivity ask = ask("Why is the sky blue?");
        // A successful submit starts the answers screen and then finishes the ask screen; that
        // started intent is read next.
        waitFor(ask::isFinishing);

        AnswersActivity answers = Robolectric.buildActivity(AnswersActivity.class,
                shadowOf(ask).getNextStartedActivity()).setup().get();
        ListView list = (ListView) answers.findViewById(android.R.id.list);
        TextView header = (TextView) answers.findViewById(R.id.answer_list_header_questiontext);
        // Adapter position 0 is the header, so position 1 is the first row, which shows the
        // waiting message while no answer exists.
        TextView pending = (TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.answer_list_item_answertext);

        assertEquals("Why is the sky blue?", header.getText().toString());
        assertEquals("Thanks for your question. Your response will arrive shortly.", pending.getText().toString());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void questionWithPersonalInformationShowsTheNotice() throws Exception {
        startApp();
        // The email address in the text counts as personal information. The question is still sent
        // and the screen still finishes, with the notice shown in a toast.
        AskActivity ask = ask("Mail me at someone@example.org, where is Rome?");
        waitFor(ask::isFinishing);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your question has personal information."));
    }

    @Test
    public void emptyTextIsRefusedAndServerErrorKeepsTheText() throws Exception {
        // There is no startApp here, so the device has no user on the server. Empty text is
        // refused on the device, with a toast and no dialog.
        AskActivity ask = ask("");
        assertEquals("Please enter a question you would like to ask.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // The device's user is unknown to the server, so it refuses the question.
        ((EditText) ask.findViewById(R.id.question_text)).setText("Anyone there?");
        ask.findViewById(R.id.ask_button).performClick();
        // Waits for the second toast, the one for the failed submit, which leaves the text and the
        // screen in place.
        waitFor(() -> ShadowToast.shownToastCount() == 2);

        assertEquals("Something went wrong while submitting your question. Please try again later!",
                ShadowToast.getTextOfLatestToast());
        assertEquals("Anyone there?", ((EditText) ask.findViewById(R.id.question_text)).getText().toString());
        assertFalse(ask.isFinishing());
    }

    @Test
    public void homeFinishes() {
        AskActivity ask = Robolectric.buildActivity(AskActivity.class).setup().get();
        // Makes no backend calls; the home item alone finishes the screen.
        shadowOf(ask).clickMenuItem(android.R.id.home);
        assertTrue(ask.isFinishing());
    }
}
