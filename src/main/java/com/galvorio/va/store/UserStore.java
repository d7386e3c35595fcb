/*
 * Wraps the user endpoints: creating an account, registering a push token for the signed-in user
 * and fetching a user. It does not extend BaseStore and calls BaseStore.executeChaChaRequest by
 * class name. Results come back through callback interfaces, except for push registration, whose
 * response is ignored.
 */
package com.galvorio.va.store;

import android.util.Log;

import com.android.volley.VolleyError;
import com.galvorio.va.AppSession;
import com.galvorio.va.model.Answer;
import com.galvorio.va.model.ChaChaError;
import com.galvorio.va.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserStore {

	private static final String TAG = "UserStore";

	// Interface Callbacks
	//
	public interface UserCreate {
		/**
		 * createUser calls result on success and error otherwise, never both.
		 */
		void result(String authenticationId, User user);
		void error(ChaChaError error);
	}

	public static void createUser(String email, String password, String firstName, String lastName, final UserCreate callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("firstName", firstName);
		params.put("lastName", lastName);
		
		// The password credential is sent as a one-element JSON array of maps, shaped like
		// [{"type":"PASSWORD","identifier":…,"token":…}]. Key order inside that object follows
		// HashMap iteration and is not fixed.
		Map<String, String> chachaAuth = new HashMap<String, String>();
		chachaAuth.put("type", "PASSWORD");
		chachaAuth.put("identifier", email);
		chachaAuth.put("token", password);
		
		List<Map<String, String>> auths = new ArrayList<Map<String, String>>();
		auths.add(chachaAuth);
		Gson gson = new Gson();
		String json = gson.toJson(auths);
		params.put("authentications", json); 
	
		BaseStore.executeChaChaRequest("/user/create", params,
				new BaseStore.ResponseCallback() {

					@Override
					public void response(JsonObject payload, VolleyError error) {
						// Success is judged by the "user" key alone. "authenticationId" is then
						// read without a check, so it must be present. A failed request has a null
						// payload and also lands in error().
						if (payload != null && payload.has("user")) {
							User user = User.userFromJSON(payload.get("user"));
							String authID = payload.get("authenticationId").getAsString();
							Log.d(TAG, authID);
							callback.result(authID, user);
							
						} else {
							// Failure is reported through error(), with the default code.
							callback.error(new ChaChaError());
						}
					}
				});
	}


	/**
	 * A signed-in user is required, since the user and its id are dereferenced before the null
	 * check below.
	 */
	public static void registerPushNotificationToken(String regID) {
		// Submit the regId to the server
		String userId = AppSession.getInstance().getUser().getUserId().toString();
		if (userId != null) {
			Map<String, String> user = new HashMap<String, String>();
			user.put("id", userId);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", "ANDROID");
			params.put("token", regID);
			// The user is sent as a nested JSON object string, e.g. {"id":"42"}, alongside the
			// type ANDROID and the token.
			params.put("user", new Gson().toJson(user));
			
			BaseStore.executeChaChaRequest("/user/channel/add", params,
					new BaseStore.ResponseCallback() {

				@Override
				public void response(JsonObject payload, VolleyError error) {
					
				}
			});
		}
	}

	// Interface Callbacks
	//
	public interface UserRequest {
		void result(ArrayList<Answer> answers);
	}

	/**
	 * userId must be non-null. On success the callback gets the response's "answers" array parsed
	 * into Answer objects.
	 */
	public static void fetchUser(Integer userId,
			final UserRequest callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", userId.toString());

		BaseStore.executeChaChaRequest("/user/get", params,
				new BaseStore.ResponseCallback() {

					@Override
					public void response(JsonObject payload, VolleyError error) {
						// A failed request has no payload and yields a null list.
						if (error != null) {
							callback.result(null);
							return;
						}
						JsonArray answerObjects = payload.getAsJsonArray("answers");
						ArrayList<Answer> answersArray = Answer.answersFromJSON(answerObjects);
						callback.result(answersArray);
					}
				});
	}


	/**
	 * Answer Sort Types
	 */
	public class AnswerSortTypeEnum {
		/**
		 * These are the same sort strings as in AnswerStore.AnswerSortTypeEnum.
		 */
		public static final String AnswerSortTypeEnumDefault = "DEFAULT";
		public static final String AnswerSortTypeEnumHighestRated = "RATING";
		public static final String AnswerSortTypeEnumMostRecent = "RECENT";
		public static final String AnswerSortTypeEnumNear = "NEAR_OTHER";
		public static final String AnswerSortTypeEnumNearMe = "NEAR_ME";
	}
}
