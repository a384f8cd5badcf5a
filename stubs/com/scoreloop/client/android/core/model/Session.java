// Stand-in for Scoreloop (leaderboard server): the session a Client opens, with its user.
package com.scoreloop.client.android.core.model;

public class Session {
	static Session current;
	private final User user = new User("player");

	public static Session getCurrentSession() {
		return current;
	}

	public User getUser() {
		return user;
	}
}
