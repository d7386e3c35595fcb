/*
 * Holds the good, bad and net counts and the previousVote string, filled by Gson from the keys in
 * each field's annotation.
 */
package com.galvorio.va.model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/*
	Rating model
 */

public class Rating extends ModelBase {

	@SerializedName("good")
	private Integer mGood;

	@SerializedName("bad")
	private Integer mBad;

	@SerializedName("net")
	private Integer mNet;

	@SerializedName("previousVote")
	private String mPreviousVote;

	public Rating() {
		// empty constructor. builds an empty Rating object, to be filled in
		// with real data later.
	}

	// getters and setters:
	public Integer getGood() {
		return mGood;
	}

	public void setGood(Integer mGood) {
		this.mGood = mGood;
	}

	public Integer getBad() {
		return mBad;
	}

	public void setBad(Integer mBad) {
		this.mBad = mBad;
	}

	public Integer getNet() {
		return mNet;
	}

	public void setNet(Integer mNet) {
		this.mNet = mNet;
	}

	public String getPreviousVote() {
		return mPreviousVote;
	}

	public void setPreviousVote(String mPreviousVote) {
		this.mPreviousVote = mPreviousVote;
	}

	/**
	 * Writes a debug log line on every call, then parses with the shared ModelBase Gson instance;
	 * the counts are Integer, so missing keys stay null.
	 */
	public static Rating ratingFromJSON(JsonElement json) {
		Log.d("test", "in rating from json");
		Gson gson = ModelBase.getGson();
		Rating theRating = gson.fromJson(json, Rating.class);

		return theRating;
	}

}
