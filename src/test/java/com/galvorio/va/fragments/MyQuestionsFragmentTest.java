/*
 * Tests the questions page of the launcher pager: loading when it becomes the visible page, row
 * colors, opening answers, pull to refresh and two kinds of failure. Loading follows the visible
 * hint the pager adapter sets, so each test swipes to page 1 before reading the list. Each test
 * sets main through startApp.
 */
package com.galvorio.va.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvorio.va.AppSession;
import com.galvorio.va.BackendTest;
import com.galvorio.va.R;
import com.galvorio.va.activities.AnswersActivity;
import com.galvorio.va.activities.MainActivity;
import com.galvorio.va.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class MyQuestionsFragmentTest extends BackendTest {

    private MainActivity main;

    private MyQuestionsFragment swipeToMyQuestions() {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // setCurrentItem makes page 1 primary, which gives its fragment a visible hint of true.
        // Index 1 holds that fragment because the adapter added it second.
        return (MyQuestionsFragment) main.getFragmentManager().getFragments().get(1);
    }

    private static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void visiblePageListsQuestionsAndTapOpensTheAnswers() throws Exception {
        main = startApp();
        int answered = submit("Where is Lima?").getQuestionId();
        server.answer(answered, "Guide", "In Peru.", "https://example.org/lima");
        submit("Where is Oslo?");

        ListView list = swipeToMyQuestions().getListView();
        waitFor(() -> list.getChildCount() == 2);

        // Newest first: Oslo, asked second and unanswered, is row 0 with the unanswered color.
        // Answered Lima is row 1, with color 0, which is fully transparent.
        assertEquals("Where is Oslo?", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(main.getResources().getColor(R.color.unanswered_question_background),
                background(list.getChildAt(0)));
        assertEquals(0, background(list.getChildAt(1)));

        // Tapping the answered row at position 1 starts the answers screen. Its adapter holds the
        // header plus the one answer, 2 in all.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AnswersActivity answers = Robolectric.buildActivity(AnswersActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView answerList = (ListView) answers.findViewById(android.R.id.list);
        assertEquals(2, answerList.getAdapter().getCount());
        assertEquals("In Peru.", ((TextView) answerList.getAdapter().getView(1, null, answerList)
                .findViewById(R.id.answer_list_item_answertext)).getText().toString());
    }

    @Test
    public void pullReloadsTheList() throws Exception {
        main = startApp();
        submit("Where is Lima?");
        MyQuestionsFragment page = swipeToMyQuestions();
        ListView list = page.getListView();
        waitFor(() -> list.getChildCount() == 1);
        // Oslo is asked after the first load, so only a reload can bring the row count to 2.
        submit("Where is Oslo?");

        PullToRefreshLayout layout = pull(page);
        assertTrue(layout.isRefreshing());

        waitFor(() -> !layout.isRefreshing());
        waitFor(() -> list.getChildCount() == 2);
    }

    private static PullToRefreshLayout pull(MyQuestionsFragment page) {
        // The pull layout is the fragment view's first child. A down at y 10, a move to y 200 and
        // an up make a 190 pixel downward drag over 200 ms.
        PullToRefreshLayout layout = (PullToRefreshLayout) ((ViewGroup) page.getView()).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 200, 0));
        return layout;
    }

    @Test
    public void failedFetchKeepsTheAuthIdAndPullShowsAnEmptyList() throws Exception {
        main = startApp();
        submit("Where is Lima?");
        // With the server stopped, the fetch gets no reply at all. That gives the network-error
        // toast and keeps the auth ID.
        server.stop();

        MyQuestionsFragment page = swipeToMyQuestions();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Something went wrong fetching your questions. Please try again later.",
                ShadowToast.getTextOfLatestToast());
        assertNotNull(AppSession.getInstance().getAuthID());

        PullToRefreshLayout layout = pull(page);
        assertTrue(layout.isRefreshing());
        waitFor(() -> !layout.isRefreshing());
        // The reload after a failed fetch ends with an empty adapter.
        assertEquals(0, page.getListAdapter().getCount());
    }

    @Test
    public void serverErrorClearsTheAuthIdAndWithoutItNothingIsFetched() throws Exception {
        main = startApp();
        User unknown = new User();
        // A user ID of 999 is unknown to the server, so the questions request gets an error reply
        // rather than no reply. The session then drops its auth ID.
        unknown.setUserId(999);
        AppSession.getInstance().setUser(unknown);

        swipeToMyQuestions();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Something is wrong with your app. Please close and re-open the app!",
                ShadowToast.getTextOfLatestToast());
        assertNull(AppSession.getInstance().getAuthID());

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
        MyQuestionsFragment page = swipeToMyQuestions();
        idle(300);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(page.getListAdapter());
    }
}
