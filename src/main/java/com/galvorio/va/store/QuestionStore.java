/*
 * Wraps the question endpoints: submitting a question, listing the user's own questions, fetching
 * one question and listing open questions. Each method fills a string parameter map, sends it
 * through BaseStore.executeChaChaRequest and turns the JSON response into Question and Answer
 * objects for its callback interface. Failures reach the callback as null results; submitQuestion
 * and fetchMyQuestions also pass a ChaChaError.
 */
package com.galvorio.va.store;

import android.util.Log;

import com.android.volley.VolleyError;
import com.galvorio.va.AppSession;
import com.galvorio.va.model.Answer;
import com.galvorio.va.model.ChaChaError;
import com.galvorio.va.model.Question;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionStore extends BaseStore {

	private static final String TAG = "QuestionStore";

	// Interface Callbacks
	//
	public interface RecentQuestions {
		void result(ArrayList<Question> questions);
	}

	public interface SubmitQuestions {
		/**
		 * Each call gets either a question with a null error or a null question with an error.
		 */
		void result(Question question, ChaChaError error);
	}

	public interface OpenQuestions {
		void result(ArrayList<Question> questions);
	}
	
	public interface MyQuestions {
		void result(ArrayList<Question> questions, ChaChaError error);
	}

	public interface FetchQuestions {
		void result(Question question);
	}

	/**
	 * The query is sent as a broadcast question that is not anonymous.
	 */
	public static void submitQuestion(String query,
			final SubmitQuestions callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("serviceType", "BROADCAST");
		params.put("anonymous", "false");
		params.put("query", query);

		executeChaChaRequest("/question/submit", params,
				new BaseStore.ResponseCallback() {

					@Override
					public void response(JsonObject payload, VolleyError error) {
						
						Log.i(TAG, "Payload " + payload);
						
						if (error != null) {
							// A transport failure yields a ChaChaError left at its default code.
							ChaChaError chaChaError = new ChaChaError();
							callback.result(null, chaChaError);
							
						} else 	if (payload.has("question")
								&& payload.has("answerPage")) {
							// Success needs both "question" and "answerPage". "type" is then read
							// without a has check, so it must be present too.
							Question theQuestion = Question
									.questionFromQuestionSubmitJSON(payload
											.getAsJsonObject("question"));
							
							String resultType = payload.get("type").getAsString();
							// For a broadcast question the answers become a list holding one empty
							// Answer. Any other type takes the answers that the server already
							// returned in answerPage.
							if ("BROADCASTED".equals(resultType)) {
								ArrayList<Answer> answersArray = new ArrayList<Answer>();
								answersArray.add(new Answer());
								theQuestion.setQuestionAnswers(answersArray);
							}
							else {
								JsonArray answerObjects = payload
										.getAsJsonObject("answerPage")
										.getAsJsonArray("answers");
								ArrayList<Answer> answersArray = Answer.answersFromJSON(answerObjects);
								theQuestion.setQuestionAnswers(answersArray);
							}
							callback.result(theQuestion, null);
						} else {
							// A payload without the expected keys counts as a failure. Only an
							// errorMessage containing "Invalid Auth Token" sets the auth error
							// code; any other message keeps the default.
							ChaChaError chaChaError = new ChaChaError();
							if (payload.has("errorMessage") && payload.get("errorMessage").getAsString().contains("Invalid Auth Token")) {
								chaChaError.errorCode = ChaChaError.ERROR_CHACHA_AUTH_ERROR;
							}
							callback.result(null, chaChaError);

						}
					}
				});
	}

	public static void fetchMyQuestions(final MyQuestions callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Asks for at most 30 questions, filtered to the signed-in user when there is one.
		params.put("limit", "30");
		if (AppSession.getInstance().getUser() != null)
			params.put("userId", AppSession.getInstance().getUser()
					.getUserId().toString());


		executeChaChaRequest("/user/question/list", params,
				new BaseStore.ResponseCallback() {

					@Override
					public void response(JsonObject payload, VolleyError error) {
						if (error != null) {
							// No network response when the request never reached the server
							int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
							Log.e(TAG, "Errorrrrr: " + statusCode);
							// A 500 status is reported as an auth error. Any other status becomes
							// the my-questions error, including 0 when no response arrived, as
							// after a timeout.
							if (statusCode == 500) 
								callback.result(null, ChaChaError.errorFromCode(ChaChaError.ERROR_CHACHA_AUTH_ERROR));
							else {
								callback.result(null, ChaChaError.errorFromCode(ChaChaError.ERROR_CHACHA_MYQ_ERROR));
							}
						}
						else {
							JsonArray questionObjects = payload.getAsJsonArray("questions");
							ArrayList<Question> questionsArray = Question.questionsFromJSON(questionObjects);
							callback.result(questionsArray, null);
						}
					}
				});
	}


	/**
	 * Each argument is optional and left out when null. requesterIsAsker is always sent as "1",
	 * and requestingUserId only when a user is signed in.
	 */
	public static void fetchQuestion(Integer questionId, Integer qhId, Integer answerId, Integer limit, final FetchQuestions callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (limit != null)
			params.put("limit", limit.toString());
		if (questionId != null)
			params.put("qid", questionId.toString());
		if (qhId != null)
			params.put("qhid", qhId.toString());
		if (answerId != null)
			params.put("answerId", answerId.toString());

		params.put("requesterIsAsker", "1");
		if (AppSession.getInstance().getUser() != null)
			params.put("requestingUserId", AppSession.getInstance().getUser().getUserId().toString());

		executeChaChaRequest("/question/get", params,
				new BaseStore.ResponseCallback() {

					@Override
					public void response(JsonObject payload, VolleyError error) {
						// A failed request has no payload and yields a null question.
						if (error != null) {
							callback.result(null);
							return;
						}
						JsonObject questionJsonObject = payload.getAsJsonObject("question");
						Question theQuestion = Question.questionFromQuestionJSON(questionJsonObject);

						JsonArray questionObjects = payload.getAsJsonArray("questions");
						Question.questionsFromJSON(questionObjects);

						callback.result(theQuestion);
					}
				});
	}


	public static void fetchOpenQuestions(final OpenQuestions callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Requests up to 30 open questions with the ALL filter.
		params.put("filterType", "ALL");
		params.put("limit", "30");

		executeChaChaRequest("/question/open/list", params,
				new BaseStore.ResponseCallback() {

					@Override
					public void response(JsonObject payload, VolleyError error) {
						// A failed request has no payload and yields a null list.
						if (error != null) {
							callback.result(null);
							return;
						}
						JsonArray questionObjects = payload.getAsJsonArray("questions");
						ArrayList<Question> questionsArray = Question.questionsFromJSON(questionObjects);
						callback.result(questionsArray);
					}
				});
	}
}
