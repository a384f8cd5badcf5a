// Stand-in for the Facebook Android SDK (old Graph client): answers from the users the sign-in stand-in knows.
package com.facebook.android;

import com.facebook.Session;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Facebook {
	public Facebook(String appId) {
	}

	/**
	 * No Graph API call here, unlike the SDK; names come from Session.getKnownName.
	 */
	public String request(String graphPath) throws MalformedURLException, IOException {
		String name = Session.getKnownName(graphPath);
		if (name == null) {
			return "{\"error\":{\"type\":\"GraphMethodException\",\"message\":"
					+ JSONObject.quote("Unknown id " + graphPath) + "}}";
		}
		Map<String, String> json = new HashMap<String, String>();
		json.put("id", graphPath);
		json.put("name", name);
		return new JSONObject(json).toString();
	}
}
