// Stand-in for Google Analytics v3 (EasyTracker): keeps the hits sent, in-process.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EasyTracker {
	private static EasyTracker instance;
	private static final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	/** Test hook: the hits sent, in order. */
	public static List<Map<String, String>> getSent() {
		return sent;
	}

	/**
	 * Does nothing here; the library's EasyTracker starts a session and sends a screen view.
	 */
	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

	public void send(Map<String, String> hit) {
		sent.add(hit);
	}
}
