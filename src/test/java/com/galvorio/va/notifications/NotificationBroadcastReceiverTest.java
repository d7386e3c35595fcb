/*
 * Drives the app's push handling end to end under Robolectric. push() delivers a JSON payload in
 * an intent with the c2dm RECEIVE action and the app package as category, the shape a GCM push
 * takes. The tests then check the status-bar notification, the toast, and the answer count kept in
 * MainActivity's shared preferences. They also check what MainActivity and AnswersActivity do with
 * the push. The application context and the notification shadow are fields, so every test reads
 * the same NotificationManager the receiver posts to. The last test relies on the server and
 * helpers (startApp, submit, openAnswers, idle, waitFor) that BackendTest supplies.
 */
package com.galvorio.va.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galvorio.va.BackendTest;
import com.galvorio.va.R;
import com.galvorio.va.activities.AnswersActivity;
import com.galvorio.va.activities.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

public class NotificationBroadcastReceiverTest extends BackendTest {

    private static final String NEW_ANSWER =
            "{\"eventType\":\"NEW_ANSWER\",\"qid\":5,\"shortMessage\":\"Your question was answered.\"}";
    private static final String PERSONAL_INFORMATION =
            "{\"eventType\":\"PERSONAL_INFORMATION\",\"qid\":5,\"qhid\":5}";

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf(
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Sending the broadcast only queues it; idling the main looper runs the receiver, so when push
     * returns, its notification, toast and count updates are already in place for the asserts.
     */
    private static void push(String json) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("notification", json);
        intent.addCategory("com.galvorio.va");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns an answer object from server.answer into a NEW_ANSWER payload carrying the qid, the
     * answer's qhid and id, its answerer object and its text; it throws if the answer lacks qhid,
     * id or text.
     */
    private static String newAnswerPush(int qid, JsonObject answer) {
        JsonObject note = new JsonObject();
        note.addProperty("eventType", "NEW_ANSWER");
        note.addProperty("qid", qid);
        note.addProperty("qhid", answer.get("qhid").getAsInt());
        note.addProperty("answerId", answer.get("id").getAsInt());
        note.add("answerer", answer.get("answeredBy"));
        note.addProperty("answerText", answer.get("text").getAsString());
        note.addProperty("shortMessage", "Your question has a new answer.");
        return note.toString();
    }

    /**
     * Id 1 is where the app's notification is expected; the shadow gives null if nothing was
     * posted under it, so a missing notification makes the asserts fail with a
     * NullPointerException.
     */
    private Notification posted() {
        return notifications.getNotification(1);
    }

    /**
     * Reads ANSWER_COUNT from the preferences file named after MainActivity's simple class name,
     * giving 0 when the key was never written.
     */
    private int answerCount() {
        return context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE)
                .getInt("ANSWER_COUNT", 0);
    }

    @Test
    public void pushesPostTheStatusBarNotification() {
        push(NEW_ANSWER);
        assertEquals("New Answer", posted().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your question was answered.", posted().tickerText.toString());
        assertEquals("Your question was answered.", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // An event other than NEW_ANSWER is expected to keep the app title, show its own ticker
        // and report the answer count in the body text.
        push("{\"eventType\":\"ANSWER_RATED\",\"shortMessage\":\"Rated.\"}");
        assertEquals("Va Mobile", posted().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Rated.", posted().tickerText.toString());
        assertEquals("You have 2 new answers", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A NEW_ANSWER without shortMessage must still be handled; the stored count then reads 2,
        // and since every push posts under id 1, the manager still holds a single notification.
        push("{\"eventType\":\"NEW_ANSWER\",\"qid\":6}");
        assertEquals(2, answerCount());
        assertEquals(1, notifications.size());
    }

    @Test
    public void personalInformationPushShowsTheNoticeOnly() {
        push(PERSONAL_INFORMATION);
        // A personal-information event is expected to surface only as a toast, with nothing posted
        // to the status bar.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your question has personal information."));
        assertEquals(0, notifications.size());
    }

    @Test
    public void tappedNotificationOpensMainAndStartsTheCountAgain() {
        push(NEW_ANSWER);
        push(NEW_ANSWER);
        // The pending intent's saved intent shows where a tap on the notification leads.
        Intent tapped = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());

        // Starting MainActivity with exactly that intent is expected to clear the stored count
        // back to 0.
        Robolectric.buildActivity(MainActivity.class, tapped).setup();
        assertEquals(0, answerCount());

        // Its JSON goes to the NotificationProcessor.
        Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("NOTIFICATION", PERSONAL_INFORMATION)).setup();
        // The same toast as in the pushed case shows that the activity route and the broadcast
        // route end in the same handling.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your question has personal information."));
    }

    @Test
    public void newAnswerForTheOpenQuestionAppearsInItsList() throws Exception {
        // Two questions are submitted so that one can receive a push while the other's answers are
        // on screen.
        MainActivity main = startApp();
        int qid = submit("Is it going to rain?").getQuestionId();
        int otherQid = submit("Is it sunny?").getQuestionId();
        AnswersActivity answers = openAnswers(main, qid).get();
        ListView list = (ListView) answers.findViewById(android.R.id.list);
        int rows = list.getAdapter().getCount();

        // An answer for the other question must leave the open list unchanged; with no change to
        // wait for, the test just idles with 100 before recounting.
        push(newAnswerPush(otherQid, server.answer(otherQid, "Guide", "Yes.", null)));
        idle(100);
        assertEquals(rows, list.getAdapter().getCount());

        // The matching answer is expected to be appended, so waitFor polls until the row count
        // grows by one, and the new row is read at index rows.
        push(newAnswerPush(qid, server.answer(qid, "Guide", "Take an umbrella.", null)));
        waitFor(() -> list.getAdapter().getCount() == rows + 1);
        TextView text = (TextView) list.getAdapter().getView(rows, null, list)
                .findViewById(R.id.answer_list_item_answertext);
        assertEquals("Take an umbrella.", text.getText().toString());
    }
}
