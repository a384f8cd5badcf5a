// Stand-in for Scoreloop (leaderboard server): a score, stamped with its user when submitted.
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
	private final Double result;
	private User user;

	/**
	 * The context is dropped; Scoreloop's Score keeps it.
	 */
	public Score(Double result, Map<String, Object> context) {
		this.result = result;
	}

	public Double getResult() {
		return result;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
