/*
 * Turns an incoming push intent into either an in-app hand-off or a status bar notification.
 * onReceive takes the JSON from the "notification" extra and passes it to notificationReceived,
 * which branches on eventType. A PERSONAL_INFORMATION event goes to NotificationProcessor with
 * fromReceiver true, and so does a NEW_ANSWER for the question whose answer page is on screen. Any
 * other event that carries shortMessage posts a notification, and its text depends on a count kept
 * in shared preferences.
 */
package com.galvorio.va.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.galvorio.va.AppSession;
import com.galvorio.va.R;
import com.galvorio.va.activities.AnswersActivity;
import com.galvorio.va.activities.MainActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

	final String TAG = "BroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		GoogleCloudMessaging.getInstance(context);

		// Without the extra the payload stays an empty object, which has no eventType, so nothing
		// is shown.
		String jsonString = "{}";

		if (intent.hasExtra("notification")) {
			jsonString = intent.getStringExtra("notification");
		}

		Log.d(TAG, "Message Received. JSON: " + jsonString);

		notificationReceived(jsonString, context);
	}

	private void notificationReceived(String jsonString, Context context) {
		JsonObject noteObject = new Gson().fromJson(jsonString,
				JsonObject.class);
		if (noteObject.has("eventType")) {
			String eventType = noteObject.get("eventType").getAsString();

			// Is the answer page for this question currently open?
			if (eventType.equals("NEW_ANSWER")) {
				// AppSession holds the current activity; when it is anything else, the event falls
				// through to the status bar path below.
				if (AppSession.getInstance().getCurrentActivity() instanceof AnswersActivity) {
					AnswersActivity answersActivity = (AnswersActivity) AppSession
							.getInstance().getCurrentActivity();

					// Only a matching qid takes the in-app path, so a NEW_ANSWER for another
					// question still falls through and is shown as a notification. qid is read
					// without a has check, so the payload must carry it.
					if (answersActivity.getQuestion().getQuestionId()
							.toString()
							.equals(noteObject.get("qid").getAsString())) {
						Log.d(TAG,
								"The answer page for this qhid is opened, broadcast internally. qhid: "
										+ answersActivity.getQuestion()
												.getQuestionId());
						// Internal broadcast
						new NotificationProcessor(jsonString, context, true);
						return;
					}
				}
			} else if (eventType.equals("PERSONAL_INFORMATION")) {
				new NotificationProcessor(jsonString, context, true);
				return;
			}

			// Otherwise show a status bar notification
			if (noteObject.has("shortMessage")) {
				Intent targetedIntent = new Intent(context,
						MainActivity.class);
				targetedIntent.putExtra("NOTIFICATION", jsonString);
				// FLAG_CANCEL_CURRENT with the fixed request code 0 replaces any earlier pending
				// intent, so a tap opens MainActivity with the latest payload's extras.
				PendingIntent pendingIntent = PendingIntent
						.getActivity(
								context,
								0 /* Request code */,
								targetedIntent,
								PendingIntent.FLAG_CANCEL_CURRENT);

				String titleString = "Va Mobile";
				if (eventType.equals("NEW_ANSWER")) {
					titleString = "New Answer";
				}

				// ANSWER_COUNT lives in the preferences file named after MainActivity and grows by
				// one for each notification posted here, whatever its event type.
				SharedPreferences mySharedPreferences = context
						.getSharedPreferences(MainActivity.class
								.getSimpleName(), Context.MODE_PRIVATE);
				int newAnswerCount = mySharedPreferences.getInt(
						"ANSWER_COUNT", 0);
				newAnswerCount += 1;

				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putInt("ANSWER_COUNT", newAnswerCount); // value to
																// store
				editor.commit();

				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						context);
				mBuilder.setContentIntent(pendingIntent)
						.setSmallIcon(R.drawable.bar_logo)
						.setContentTitle(titleString).setAutoCancel(true)
						.setTicker(noteObject.get("shortMessage").getAsString());

				// With a count of 1 the text is the message itself; above that it is a summary,
				// e.g. a stored 2 becomes 3 and reads "You have 3 new answers".
				if (newAnswerCount == 1) {
					mBuilder.setContentText(noteObject
							.get("shortMessage").getAsString());
				} else if (newAnswerCount > 1) {
					mBuilder.setContentText(
									"You have " + newAnswerCount + " new answers");
				}

				Notification notification = mBuilder.build();
				NotificationManager nm = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id 1 makes each notification replace the previous one, so only the
				// latest summary stays in the status bar.
				nm.notify(1, notification);
			}
		}
	}
}
