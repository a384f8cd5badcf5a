// Stand-in for the Facebook Android SDK 3 (sign-in service): the session of the user a test signs in.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {
	static String userId, userName, userUsername;
	static final List<String> granted = new ArrayList<String>();
	static final Map<String, String> knownNames = new HashMap<String, String>();
	static final List<Request> posts = new ArrayList<Request>();
	private static Session activeSession;
	private SessionState state;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	/** Test hook: signs a user in, with these permissions already granted. */
	public static void signIn(String id, String name, String username, String... permissions) {
		userId = id;
		userName = name;
		userUsername = username;
		granted.clear();
		granted.addAll(Arrays.asList(permissions));
		knownNames.put(id, name);
	}

	/** Test hook: the requests posted, in order (getGraphPath, getParameters). */
	public static List<Request> getPosts() {
		return posts;
	}

	/** Test hook: nobody signed in or known, no active session, no posts. */
	public static void reset() {
		userId = userName = userUsername = null;
		granted.clear();
		knownNames.clear();
		posts.clear();
		activeSession = null;
	}

	/** The name of a user the stand-in knows, or null. */
	public static String getKnownName(String id) {
		return knownNames.get(id);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		final Session session = new Session();
		activeSession = session;
		// allowLoginUI is ignored and no login screen is ever shown: the session opens on the next
		// main-looper turn only if a test has signed a user in, and fails otherwise.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (userId != null) {
					session.state = SessionState.OPENED;
					callback.call(session, session.state, null);
				} else {
					session.state = SessionState.CLOSED_LOGIN_FAILED;
					callback.call(session, session.state, new Exception("Login failed: nobody is signed in"));
				}
			}
		});
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public List<String> getPermissions() {
		return isOpened() ? new ArrayList<String>(granted) : new ArrayList<String>();
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		for (String permission : request.permissions) {
			// Permissions are added immediately, without asking the user as the SDK does, and no
			// callback is called.
			if (!granted.contains(permission)) {
				granted.add(permission);
			}
		}
	}

	// permissions are granted at once, so no result is awaited
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
