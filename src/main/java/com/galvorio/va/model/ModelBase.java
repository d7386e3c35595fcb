/*
 * Shares one Gson instance, set to the server's date format, for parsing every model.
 */
package com.galvorio.va.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/*
    Base of the models: the Gson that parses them, with the date format the server sends.
 */

public class ModelBase {

	/**
	 * Z reads offsets such as +0000, written without a colon.
	 */
	private static final Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
			.create();

	public static Gson getGson() {
		return gson;
	}
}
