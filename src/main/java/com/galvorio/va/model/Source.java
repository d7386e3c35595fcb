/*
 * Holds an answer's source URL, which Gson fills from the url field of the JSON.
 */
package com.galvorio.va.model;

import com.google.gson.annotations.SerializedName;

/*
	Source model: where an answer comes from.
 */

public class Source extends ModelBase {

	@SerializedName("url")
	private String mUrl;

	public String getUrl() {
		return mUrl;
	}
}
