package com.galvorio.va.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * User fields filled by Gson from JSON, plus helpers that build avatar image variants from the
 * base avatar URL.
 */
public class User extends ModelBase {
	
	// Gson initialized members:
	
	@SerializedName("id")
	private Integer mUserId;
	
	@SerializedName("displayName")
	private String mUserDisplayName;
	
	@SerializedName("status")
	private String mUserStatus;
	
	@SerializedName("avatarUrl") 
	private String mUserAvatarUrl;
	
	@SerializedName("firstName") 
	private String mFirstName;
	
	@SerializedName("lastName") 
	private String mLastName;
	
	@SerializedName("email") 
	private String mEmail;
	
	/**
	 * Kept as a String, so it does not go through the Gson date parsing used for Date fields.
	 */
	@SerializedName("birthdate") 
	private String mBirthdate;
	
	@SerializedName("gender") 
	private String mGender;
	
	@SerializedName("bio") 
	private String mBio;
	
	
	/**
	 * Gson builds users through this constructor. Any key missing from the JSON leaves its field
	 * null.
	 */
	public User() {
		// empty constructor. builds an empty user object, to be filled in with real data later.
	}
	
	// getters and setters:
	
	public Integer getUserId() {
		return mUserId;
	}
	
	public void setUserId(Integer mUserId) {
		this.mUserId = mUserId;
	}
	
	public String getUserDisplayName() {
		return mUserDisplayName;
	}
	
	public void setUserDisplayName(String mUserDisplayName) {
		this.mUserDisplayName = mUserDisplayName;
	}
	
	public String getUserStatus() {
		return mUserStatus;
	}
	
	public void setUserStatus(String mUserStatus) {
		this.mUserStatus = mUserStatus;
	}
	
	public String getUserAvatarUrl() {
		return mUserAvatarUrl;
	}
	
	public void setUserAvatarUrl(String mUserAvatarUrl) {
		this.mUserAvatarUrl = mUserAvatarUrl;
	}
	
	public String getFirstName() {
		return mFirstName;
	}
	
	public void setFirstName(String mFirstName) {
		this.mFirstName = mFirstName;
	}
	
	public String getLastName() {
		return mLastName;
	}
	
	public void setLastName(String mLastName) {
		this.mLastName = mLastName;
	}
	
	public String getEmail() {
		return mEmail;
	}
	
	public void setEmail(String mEmail) {
		this.mEmail = mEmail;
	}
	
	public String getBirthdate() {
		return mBirthdate;
	}
	
	public void setBirthdate(String mBirthdate) {
		this.mBirthdate = mBirthdate;
	}
	
	public String getGender() {
		return mGender;
	}
	
	public void setGender(String mGender) {
		this.mGender = mGender;
	}
	
	public String getBio() {
		return mBio;
	}
	
	public void setBio(String mBio) {
		this.mBio = mBio;
	}

	// Allow us to easily get to the avatar image sizes
	// by appending a size suffix to the avatar url.
	public String getUserAvatarUrlSmall() {
		// An avatar value of "avatar" gives "avatar_small". A null URL stays null rather than
		// becoming "null_small".
		return getUserAvatarUrl() == null ? null : getUserAvatarUrl() + "_small";
	}

	// Allow us to easily get to the avatar image sizes
	public String getUserAvatarUrlLarge() {
		// Same rule with the "_large" suffix: "avatar" gives "avatar_large".
		return getUserAvatarUrl() == null ? null : getUserAvatarUrl() + "_large";
	}

	// Allow us to easily get to the avatar image sizes
	public String getUserAvatarUrlXLarge() {
		// Same rule with the "_xlarge" suffix: "avatar" gives "avatar_xlarge".
		return getUserAvatarUrl() == null ? null : getUserAvatarUrl() + "_xlarge";
	}
	
	/*
	 * User from JSON
	 */
	public static User userFromJSON(JsonElement json) {
		Gson gson = ModelBase.getGson();

        // Parsing uses User.class directly. A null element gives a null user.
        User theUser = gson.fromJson(json, User.class);

		return theUser;
	}
}
