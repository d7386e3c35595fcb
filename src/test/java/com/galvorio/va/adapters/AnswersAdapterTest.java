/*
 * Checks how answer rows render and how thumbs votes reach the server, on an answers screen opened
 * for a question the test server answered. row reads the visible list children. ratingOnServer
 * fetches the answers again through the store and reads the first one's rating as the server now
 * holds it.
 */
package com.galvorio.va.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvorio.va.AppSession;
import com.galvorio.va.BackendTest;
import com.galvorio.va.R;
import com.galvorio.va.activities.AnswersActivity;
import com.galvorio.va.activities.MainActivity;
import com.galvorio.va.model.Answer;
import com.galvorio.va.model.Rating;
import com.galvorio.va.store.AnswerStore;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class AnswersAdapterTest extends BackendTest {

    private View row(AnswersActivity answers, int position) {
        ListView list = (ListView) answers.findViewById(android.R.id.list);
        // Child 0 is the question header, so answer n is child n + 1. This relies on those rows
        // being laid out, which holds for the one or two rows these tests show.
        return list.getChildAt(position + 1);
    }

    private Rating ratingOnServer(int qid) throws InterruptedException {
        AtomicReference<ArrayList<Answer>> answers = new AtomicReference<>();
        AnswerStore.fetchQuestionAnswers(qid, null, null, true, 10, null, null, answers::set);
        waitFor(() -> answers.get() != null);
        return answers.get().get(0).getAnswerRating();
    }

    @Test
    public void answersShowTextAndSourceWithThumbsOnlyWhenSourced() throws Exception {
        MainActivity main = startApp();
        int qid = submit("Who wrote Hamlet?").getQuestionId();
        server.answer(qid, "Guide", "Shakespeare.", "https://example.org/hamlet");
        // Only the first answer has a source; the second passes null, and the test expects its
        // source line and thumbs to be hidden.
        server.answer(qid, "Guide", "Probably Shakespeare.", null);
        ActivityController<AnswersActivity> controller = openAnswers(main, qid);
        AnswersActivity answers = controller.get();

        View sourced = row(answers, 0);
        assertEquals("Shakespeare.", ((TextView) sourced.findViewById(R.id.answer_list_item_answertext)).getText().toString());
        assertEquals("https://example.org/hamlet", ((TextView) sourced.findViewById(R.id.source)).getText().toString());
        assertEquals(View.VISIBLE, sourced.findViewById(R.id.button_container).getVisibility());
        View unsourced = row(answers, 1);
        assertEquals("Probably Shakespeare.", ((TextView) unsourced.findViewById(R.id.answer_list_item_answertext)).getText().toString());
        assertEquals(View.GONE, unsourced.findViewById(R.id.source).getVisibility());
        assertEquals(View.GONE, unsourced.findViewById(R.id.button_container).getVisibility());

        // The resumed screen is the session's current activity, and pausing clears it.
        assertSame(answers, AppSession.getInstance().getCurrentActivity());
        controller.pause();
        assertNull(AppSession.getInstance().getCurrentActivity());
    }

    @Test
    public void thumbsSendFeedbackAndToggle() throws Exception {
        MainActivity main = startApp();
        int qid = submit("How far is the moon?").getQuestionId();
        server.answer(qid, "Guide", "About 384,400 km.", "https://example.org/moon");
        View row = row(openAnswers(main, qid).get(), 0);
        View up = row.findViewById(R.id.thumbs_up_button);
        View down = row.findViewById(R.id.thumbs_down_button);

        // Click up, wait for the selection, then fetch: good is 1 and POSITIVE is stored as the
        // vote.
        up.performClick();
        waitFor(up::isSelected);
        Rating rating = ratingOnServer(qid);
        assertEquals(1, rating.getGood().intValue());
        assertEquals("POSITIVE", rating.getPreviousVote());

        // A second up click withdraws the vote, so good goes back to 0.
        up.performClick();
        waitFor(() -> !up.isSelected());
        assertEquals(0, ratingOnServer(qid).getGood().intValue());

        up.performClick();
        waitFor(up::isSelected);
        // Up then down replaces the vote: up is deselected, good is 0 and net is -1, so only the
        // down vote counts.
        down.performClick();
        waitFor(down::isSelected);
        assertFalse(up.isSelected());
        rating = ratingOnServer(qid);
        assertEquals(0, rating.getGood().intValue());
        assertEquals(-1, rating.getNet().intValue());
        assertEquals("NEGATIVE", rating.getPreviousVote());
    }
}
