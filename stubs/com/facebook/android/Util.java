// Stand-in for the Facebook Android SDK (old Graph client): reads a Graph answer.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			// The SDK's parseJson also checks "error_code" and plain "false" answers.
			throw new FacebookError(json.getJSONObject("error").getString("message"));
		}
		return json;
	}
}
