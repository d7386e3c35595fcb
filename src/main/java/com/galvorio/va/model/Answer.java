/*
 * Holds one answer as Gson reads it from JSON, filling each field from the key named in its
 * SerializedName annotation. Nested objects for the author, the question, the source and the
 * ratings are built the same way into their own model types. The two static methods parse a single
 * element or an array with the Gson instance shared through ModelBase, so both follow that
 * instance's date and field settings. Question embeds Answer objects both as its latest answer and
 * in its answers list, and an answer can hold its question in turn.
 */
package com.galvorio.va.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

/*
    Answer model.
 */

public class Answer extends ModelBase {

    // ids
    @SerializedName("id")
    private Integer mAnswerId;

    /**
     * Kept as an Integer like the id above, so JSON that lacks the key leaves it null rather than
     * zero.
     */
    @SerializedName("qhid")
    private Integer mAnswerQhid;

    // strings
    @SerializedName("text")
    private String answerText; // answer text

    @SerializedName("state")
    private String answerState; // answer state

    // dates
    @SerializedName("answeredAt")
    private Date answerAnsweredAt; // date answer was created

    /**
     * Stays null until the JSON carries an acceptedAt value, which the shared Gson instance turns
     * into a Date.
     */
    @SerializedName("acceptedAt")
    private Date answerAcceptedAt; // date answer was accepted

    // nested models
    @SerializedName("answeredBy")
    private User answerAnsweredBy;

    @SerializedName("question")
    private Question answerQuestion;


    // booleans
    @SerializedName("automated")
    private boolean answerAutomated;

    /**
     * A primitive boolean falls back to false when the key is absent, unlike the Integer ids,
     * which stay null.
     */
    @SerializedName("hasConversation")
    private boolean answerHasConversation;



    // other:


    @SerializedName("source")
    private Source source;

    /**
     * The JSON key is plural, yet it fills a single Rating object.
     */
    @SerializedName("ratings")
    private Rating rating;

    public Answer() {
        // empty constructor. builds an empty answer object, to be filled in with real data later.
    }


    // Whole bunch of getters and setters.

    public Integer getAnswerId() {
        return mAnswerId;
    }

    public void setAnswerId(Integer mAnswerId) {
        this.mAnswerId = mAnswerId;
    }

    public Integer getAnswerQhid() {
        return mAnswerQhid;
    }

    public void setAnswerQhid(Integer mAnswerQhid) {
        this.mAnswerQhid = mAnswerQhid;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public Date getAnswerAnsweredAt() {
        return answerAnsweredAt;
    }

    public void setAnswerAnsweredAt(Date answerAnsweredAt) {
        this.answerAnsweredAt = answerAnsweredAt;
    }

    public Date getAnswerAcceptedAt() {
        return answerAcceptedAt;
    }

    public void setAnswerAcceptedAt(Date answerAcceptedAt) {
        this.answerAcceptedAt = answerAcceptedAt;
    }

    public User getAnswerAnsweredBy() {
        return answerAnsweredBy;
    }

    public void setAnswerAnsweredBy(User answerAnsweredBy) {
        this.answerAnsweredBy = answerAnsweredBy;
    }

    public Question getAnswerQuestion() {
        return answerQuestion;
    }

    public void setAnswerQuestion(Question answerQuestion) {
        this.answerQuestion = answerQuestion;
    }

    public String getAnswerState() {
        return answerState;
    }

    public void setAnswerState(String answerState) {
        this.answerState = answerState;
    }

    public boolean isAnswerAutomated() {
        return answerAutomated;
    }

    public void setAnswerAutomated(boolean answerAutomated) {
        this.answerAutomated = answerAutomated;
    }

    public boolean isAnswerHasConversation() {
        return answerHasConversation;
    }

    public void setAnswerHasConversation(boolean answerHasConversation) {
        this.answerHasConversation = answerHasConversation;
    }

    public Source getAnswerSource() {
        return source;
    }

    public void setAnswerSource(Source source) {
        this.source = source;
    }

    public Rating getAnswerRating() {
        return rating;
    }

    public void setAnswerRating(Rating rating) {
        this.rating = rating;
    }

    /**
     * If json is itself null, Gson returns null rather than an empty Answer.
     */
    public static Answer answerFromJSON(JsonElement json) {
        Gson gson = ModelBase.getGson();
        Answer theAnswer = gson.fromJson(json, Answer.class);
        return theAnswer;
    }

    public static ArrayList<Answer> answersFromJSON(JsonArray jsonArray) {
        Gson gson = ModelBase.getGson();
        // The anonymous TypeToken subclass keeps the element type at runtime; passing
        // ArrayList.class alone would give a list of generic maps instead of Answer objects.
        Type collectionType = new TypeToken<ArrayList<Answer>>(){}.getType();

        ArrayList<Answer> answers = gson.fromJson(jsonArray, collectionType);

        return answers;
    }
}
