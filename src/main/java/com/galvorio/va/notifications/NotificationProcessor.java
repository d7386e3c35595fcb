/*
 * Rebuilds a push payload into app objects and reacts to it while the app is running. The
 * constructor does all the work: it parses the JSON, dispatches on eventType and ignores any other
 * type. NEW_ANSWER builds an Answer with its Question and answering User, plays the default sound
 * through a bare notification, and sends the answer out on a local "NEW_ANSWER" broadcast.
 * PERSONAL_INFORMATION shows a long toast.
 */
package com.galvorio.va.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.galvorio.va.model.Answer;
import com.galvorio.va.model.Question;
import com.galvorio.va.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Date;

public class NotificationProcessor {

	final String TAG = "NotificationProcessor";
	
	/**
	 * fromReceiver must be non-null, because newAnswerNote unboxes it in its first condition.
	 */
	public NotificationProcessor(String jsonString, Context context, Boolean fromReceiver) {
		JsonObject noteObject = new Gson().fromJson(jsonString,
				JsonObject.class);
		if (noteObject.has("eventType")) {
			String eventType = noteObject.get("eventType").getAsString();
			
			if (eventType.equals("NEW_ANSWER")) {
				newAnswerNote(noteObject, context, fromReceiver);
			} else if (eventType.equals("PERSONAL_INFORMATION")) {
				pIIQuestion(noteObject, context, fromReceiver);
			}
		}
	}

	
	private void pIIQuestion(JsonObject noteObject,
			Context context, Boolean fromReceiver) {
		// The toast shows only when both ids are present; their values and fromReceiver are never
		// read.
		if (noteObject.has("qhid")
				&& noteObject.has("qid")) {
			Toast.makeText(context, "Your question has personal information. The personal information from the question text may have been removed. Please do not submit personal information through this application.", Toast.LENGTH_LONG).show();
		}
		
	}


	/**
	 * Does nothing unless fromReceiver is true and all five keys exist. Any key may still hold
	 * JSON null, which leaves the matching field unset.
	 */
	private void newAnswerNote(JsonObject noteObject, Context context, Boolean fromReceiver) {
		
		// Only interested if the message came from our receiver (app is in the foreground)
		if (fromReceiver && noteObject.has("qhid")
				&& noteObject.has("qid") && noteObject.has("answerId")
				&& noteObject.has("answerer")
				&& noteObject.has("answerText")) {

			// Build the answer and question objects here
			Answer answer = new Answer();
			if (!noteObject.get("answerId").isJsonNull())
				answer.setAnswerId(noteObject.get("answerId").getAsInt());
			if (!noteObject.get("qhid").isJsonNull())
				answer.setAnswerQhid(noteObject.get("qhid").getAsInt());
			if (!noteObject.get("answerText").isJsonNull())
				answer.setAnswerText(noteObject.get("answerText").getAsString());

			Question question = new Question();
			// qid is the question id and qhid the question history id.
			if (!noteObject.get("qid").isJsonNull()) {
				question.setQuestionId(noteObject.get("qid").getAsInt());
			}

			// The answer's qhid also becomes the question's history id, so the two objects agree
			// whenever it was present.
			if (answer.getAnswerQhid() != null) {
				question.setQuestionHistoryId(answer.getAnswerQhid());
			}
			answer.setAnswerQuestion(question);

			if (!noteObject.get("answerer").isJsonNull()) {
				JsonObject answererJsonObject = noteObject
						.getAsJsonObject("answerer");

				// Unlike displayName and avatarUrl, id must be present in the answerer object;
				// only a JSON null id is tolerated.
				User answerer = new User();
				if (!answererJsonObject.get("id").isJsonNull())
					answerer.setUserId(answererJsonObject.get("id").getAsInt());
				if (answererJsonObject.has("displayName")
						&& !answererJsonObject.get("displayName").isJsonNull())
					answerer.setUserDisplayName(answererJsonObject.get(
							"displayName").getAsString());
				if (answererJsonObject.has("avatarUrl")
						&& !answererJsonObject.get("avatarUrl").isJsonNull())
					answerer.setUserAvatarUrl(answererJsonObject.get(
							"avatarUrl").getAsString());

				answer.setAnswerAnsweredBy(answerer);
				// The answered time is the local time of receipt, and it is set only when an
				// answerer is present.
				answer.setAnswerAnsweredAt(new Date());
			}

			// Play a sound
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context);
			// This notification sets only the default sound. Id 1234 keeps it apart from the
			// status bar notification with id 1, so it does not replace that one.
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(1234, mBuilder.build());

			Log.d(TAG, "Broadcasting new answer");

			// Hand the new answer to local listeners
			Intent intent = new Intent("NEW_ANSWER");
			// Listeners receive both the answer serialised by Gson and the untouched payload, each
			// as a string extra.
			intent.putExtra("answer", new Gson().toJson(answer));
			intent.putExtra("notification", noteObject.toString());
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}
}
