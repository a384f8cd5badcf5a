// Stand-in for Scoreloop (leaderboard server): a request to the in-process server, which keeps each login's best score.
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RequestController {
	static final Map<String, Score> bestScores = new LinkedHashMap<String, Score>();
	private static boolean serverReachable = true;
	private final RequestControllerObserver observer;

	RequestController(RequestControllerObserver observer) {
		this.observer = observer;
	}

	/** Test hook: the server stops (false) or starts again (true) answering. */
	public static void setServerReachable(boolean reachable) {
		serverReachable = reachable;
	}

	/** Test hook: an empty leaderboard, the server reachable and a new session, as a Client opens it. */
	public static void reset() {
		bestScores.clear();
		serverReachable = true;
		new Client(null, null, null, null);
	}

	// true when the request reaches the server; the observer (null allowed) hears on the main looper
	boolean send() {
		// Nothing goes over the network in this stub, unlike Scoreloop; the result depends only on
		// serverReachable and an open session.
		final boolean reached = serverReachable && Session.getCurrentSession() != null;
		final String failure = Session.getCurrentSession() == null ? "No session" : "Server unreachable";
		if (observer != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (reached) {
						observer.requestControllerDidReceiveResponse(RequestController.this);
					} else {
						observer.requestControllerDidFail(RequestController.this, new Exception(failure));
					}
				}
			});
		}
		return reached;
	}
}
