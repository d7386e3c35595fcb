package com.galvorio.va.notifications;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galvorio.va.BackendTest;
import com.galvorio.va.R;
import com.galvorio.va.activities.AnswersActivity;
import com.galvorio.va.activities.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NewAnswerPushTest extends BackendTest {

    static void push(String json) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("notification", json);
        new NotificationBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    static String newAnswerPush(int qid, JsonObject answer) {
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

    @Test
    public void newAnswerForTheOpenQuestionAppearsInItsList() throws Exception {
        MainActivity main = startApp();
        int qid = submit("Is it going to rain?").getQuestionId();
        int otherQid = submit("Is it sunny?").getQuestionId();
        AnswersActivity answers = openAnswers(main, qid).get();
        ListView list = (ListView) answers.findViewById(android.R.id.list);
        int rows = list.getAdapter().getCount();

        push(newAnswerPush(otherQid, server.answer(otherQid, "Guide", "Yes.", null)));
        idle(100);
        assertEquals(rows, list.getAdapter().getCount());

        push(newAnswerPush(qid, server.answer(qid, "Guide", "Take an umbrella.", null)));
        waitFor(() -> list.getAdapter().getCount() == rows + 1);
        TextView text = (TextView) list.getAdapter().getView(rows, null, list)
                .findViewById(R.id.answer_list_item_answertext);
        assertEquals("Take an umbrella.", text.getText().toString());
    }
}
