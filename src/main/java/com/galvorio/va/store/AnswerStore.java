/*
 * Wraps two answer endpoints on top of BaseStore.executeChaChaRequest: one fetches a page of
 * answers for a question and one submits feedback on a single answer. Each method builds a string
 * parameter map and delivers its result through a callback interface once the asynchronous request
 * completes.
 */
package com.galvorio.va.store;

import com.android.volley.VolleyError;
import com.galvorio.va.AppSession;
import com.galvorio.va.model.Answer;
import com.galvorio.va.model.Question;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnswerStore extends BaseStore {

	private static final String TAG = "AnswerStore";

	// Interface Callbacks
	//
	public interface QuestionAnswers {
		void result(ArrayList<Answer> answers);
	}

	/**
	 * qid, limit and requesterIsAsker are always sent, so they must be non-null. sort, qhid,
	 * answerId and offset are added only when given.
	 */
	public static void fetchQuestionAnswers(Integer qid, Integer qhid,
			String answerSort, Boolean requesterIsAsker,
			Integer limit, Integer offset, Integer answerId,
			final QuestionAnswers callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("qid", qid.toString());
		params.put("limit", limit.toString());

		params.put("requesterIsAsker", requesterIsAsker.toString());

		if (answerSort != null) {
			params.put("sort", answerSort);
		}

		if (qhid != null) {
			params.put("qhid", qhid.toString());
		}
		if (answerId != null) {
			params.put("answerId", answerId.toString());
		}

		if (offset != null) {
			params.put("offset", offset.toString());
		}

		executeChaChaRequest("/question/answer/get", params,
				new BaseStore.ResponseCallback() {

					@Override
					public void response(JsonObject payload, VolleyError error) {
						// BaseStore calls this with a null payload when the request fails, which
						// yields a null list.
						if (error != null) {
							callback.result(null);
							return;
						}
						// On success the list is built from the payload's "answers" array.
						JsonArray answerObjects = payload.getAsJsonArray("answers");
						ArrayList<Answer> answersArray = Answer.answersFromJSON(answerObjects);
						callback.result(answersArray);
					}
				});
	}

	// Interface Callbacks
	//
	public interface FeedbackResult {
		void result();
	}

	public static void submitAnswerFeedback(String type, Answer answer,
			Question question, final FeedbackResult callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		// The answer needs an id and an answerer with an id, and the question needs an id.
		// AppSession must also hold a signed-in user, or these toString calls throw a
		// NullPointerException.
		params.put("answerId", answer.getAnswerId().toString());
		params.put("answererId", answer.getAnswerAnsweredBy().getUserId()
				.toString());
		params.put("qid", question.getQuestionId().toString());
		params.put("submitterId", AppSession.getInstance().getUser()
				.getUserId().toString());

		// Feedback reason follows from the feedback type
		if (type.equals("POSITIVE")) {
			// Example: "POSITIVE" sends the reason BRILLIANT; any other type, such as "NEGATIVE",
			// sends INACCURATE.
			params.put("reason", "BRILLIANT");
		} else {
			params.put("reason", "INACCURATE");
		}

		params.put("source", "Android");

		executeChaChaRequest("/feedback/answer/submit", params,
				new BaseStore.ResponseCallback() {

					@Override
					public void response(JsonObject payload, VolleyError error) {
						// The callback fires on success and on failure alike, and it is not told
						// which one happened.
						callback.result();
					}
				});
	}

	/**
	 * Answer Sort Types
	 */
	public class AnswerSortTypeEnum {
		/**
		 * These are values for the answerSort argument of fetchQuestionAnswers, which sends them
		 * as the "sort" parameter.
		 */
		public static final String AnswerSortTypeEnumDefault = "DEFAULT";
		public static final String AnswerSortTypeEnumHighestRated = "RATING";
		public static final String AnswerSortTypeEnumMostRecent = "RECENT";
		public static final String AnswerSortTypeEnumNear = "NEAR_OTHER";
		public static final String AnswerSortTypeEnumNearMe = "NEAR_ME";
	}
}
