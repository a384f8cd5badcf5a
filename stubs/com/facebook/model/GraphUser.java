// Stand-in for the Facebook Android SDK 3 (sign-in service): the signed-in user as /me gives it.
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {
	public GraphUser(JSONObject innerJSONObject) {
		super(innerJSONObject);
	}

	public String getId() {
		// Absent fields give "" here; the SDK's GraphUser gives null.
		return getInnerJSONObject().optString("id");
	}

	public String getName() {
		return getInnerJSONObject().optString("name");
	}

	public String getUsername() {
		return getInnerJSONObject().optString("username");
	}
}
