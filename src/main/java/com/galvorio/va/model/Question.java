package com.galvorio.va.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

/**
 * Java serialization of a question also writes its nested User and Answer objects. It fails with
 * NotSerializableException unless those types are serializable too.
 */
public class Question extends ModelBase implements Serializable {

	// ids
	@SerializedName("qid")
	private Integer mQuestionId;

	@SerializedName("qhid")
	private Integer mQuestionHistoryId;

	// strings
	@SerializedName("text")
	private String mQuestionText;

	@SerializedName("contentPhoto")
	private String mContentPhoto;

	// dates
	@SerializedName("askedAt")
	private Date mQuestionAskedAt;

	// nested models
	@SerializedName("askedBy")
	private User mQuestionAskedBy;

	@SerializedName("latestAnswer")
	private Answer mQuestionLatestAnswer;

	@SerializedName("answers")
	private ArrayList<Answer> mQuestionAnswers;

	/**
	 * The JSON key "anonymous" fills the field named PII. Being a Boolean, it is null when the key
	 * is absent.
	 */
	@SerializedName("anonymous")
	private Boolean mQuestionIsPII;

	public Question()
	{
		// Empty constructor. builds an empty question object, to be filled in with real data later.
	}

	// Create a question object from JSON. This uses Gson.
	public static Question questionFromQuestionSubmitJSON(JsonElement json)
	{
		Gson gson = ModelBase.getGson();
		Question theQuestion = gson.fromJson(json, Question.class);
		return theQuestion;
	}

	// Create a question object from JSON. This uses Gson.
	public static Question questionFromQuestionJSON(JsonElement json)
	{
		Gson gson = ModelBase.getGson();
		Question theQuestion = gson.fromJson(json, Question.class);
		return theQuestion;
	}

	// Create a list of question objects from a JSON array. This uses Gson.
	// Each question's answers are set to just its latest answer.
	public static ArrayList<Question> questionsFromJSON(JsonArray jsonArray)
	{
		Gson gson = ModelBase.getGson();
		Type collectionType = new TypeToken<ArrayList<Question>>() {} .getType();

		ArrayList<Question> questions = gson.fromJson(jsonArray, collectionType);

		// Any "answers" list from the JSON is discarded and replaced by a one-item list holding
		// latestAnswer. If the JSON has no latestAnswer, that single item is null.
		for (Question question : questions) {
			ArrayList<Answer> answers = new ArrayList<Answer>();
			answers.add(question.getQuestionLatestAnswer());
			question.setQuestionAnswers(answers);
		}

		return questions;
	}

	// Serialize our question object to JSON. This uses Gson.
	public String toJSON() {
		// Writes every serialized field, including nested answers and anything nested inside them.
		Gson gson = ModelBase.getGson();
		return gson.toJson(this);
	}

	/*
	 * Allow us to easily get to the question list image.
	 */
	public String getQuestionContentPhotoList() {
		// A photo value of "photo" gives "photo_list". A null photo stays null rather than
		// becoming "null_list".
		return getContentPhoto() == null ? null : getContentPhoto() + "_list";
	}

	// getters and setters:

	public Integer getQuestionId() {
		return mQuestionId;
	}

	public void setQuestionId(Integer mQuestionId) {
		this.mQuestionId = mQuestionId;
	}

	public Integer getQuestionHistoryId() {
		return mQuestionHistoryId;
	}

	public void setQuestionHistoryId(Integer mQuestionHistoryId) {
		this.mQuestionHistoryId = mQuestionHistoryId;
	}

	public String getQuestionText() {
		return mQuestionText;
	}

	public void setQuestionText(String mQuestionText) {
		this.mQuestionText = mQuestionText;
	}

	public Date getQuestionAskedAt() {
		return mQuestionAskedAt;
	}

	public void setQuestionAskedAt(Date mQuestionAskedAt) {
		this.mQuestionAskedAt = mQuestionAskedAt;
	}

	public User getQuestionAskedBy() {
		return mQuestionAskedBy;
	}

	public void setQuestionAskedBy(User mQuestionAskedBy) {
		this.mQuestionAskedBy = mQuestionAskedBy;
	}

	public Answer getQuestionLatestAnswer() {
		return mQuestionLatestAnswer;
	}

	public void setQuestionIsPII(Boolean isPII) {
		this.mQuestionIsPII = isPII;
	}

	public Boolean getQuestionIsPII() {
		return mQuestionIsPII;
	}

	public void setQuestionLatestAnswer(Answer mQuestionLatestAnswer) {
		this.mQuestionLatestAnswer = mQuestionLatestAnswer;
	}

	public String getContentPhoto() {
		return mContentPhoto;
	}

	public void setContentPhoto(String mContentPhoto) {
		this.mContentPhoto = mContentPhoto;
	}

	public ArrayList<Answer> getQuestionAnswers() {
		return mQuestionAnswers;
	}

	public void setQuestionAnswers(ArrayList<Answer> mQuestionAnswers) {
		this.mQuestionAnswers = mQuestionAnswers;
	}
}
