// Stand-in for the Facebook Android SDK 3 (sign-in service): a Graph request, answered in-process.
package com.facebook;

import android.os.Bundle;

import com.facebook.FacebookRequestError.Category;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Request {
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static RequestAsyncTask executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		return new RequestAsyncTask(new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		})).execute();
	}

	public String getGraphPath() {
		return graphPath;
	}

	public Bundle getParameters() {
		return parameters;
	}

	// the stand-in's server answers: /me, or a post kept when publish_actions is granted
	void run() {
		Map<String, String> json = new HashMap<String, String>();
		Response response;
		if (session == null || !session.isOpened()) {
			response = new Response(null, new FacebookRequestError(Category.AUTHENTICATION, "The session is closed"));
		} else if (httpMethod == HttpMethod.GET && "me".equals(graphPath)) {
			json.put("id", Session.userId);
			json.put("name", Session.userName);
			json.put("username", Session.userUsername);
			response = new Response(new GraphUser(new JSONObject(json)), null);
		} else if (httpMethod == HttpMethod.POST && session.getPermissions().contains("publish_actions")) {
			Session.posts.add(this);
			json.put("id", Session.userId + "_" + Session.posts.size());
			response = new Response(new GraphObject(new JSONObject(json)), null);
		} else {
			// Any other request, such as a GET of another path, fails here with a permission
			// error, unlike the SDK, which sends it to the Graph API.
			response = new Response(null, new FacebookRequestError(Category.PERMISSION, "Not permitted: " + httpMethod + " " + graphPath));
		}
		callback.onCompleted(response);
	}
}
