// Stand-in for the Facebook Android SDK 3 (sign-in service): a Graph answer as JSON.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
	private final JSONObject innerJSONObject;

	public GraphObject(JSONObject innerJSONObject) {
		this.innerJSONObject = innerJSONObject;
	}

	public JSONObject getInnerJSONObject() {
		return innerJSONObject;
	}
}
