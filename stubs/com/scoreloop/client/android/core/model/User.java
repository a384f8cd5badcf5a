// Stand-in for Scoreloop (leaderboard server): a user of the leaderboard, known by its login.
package com.scoreloop.client.android.core.model;

public class User {
	private String login;

	public User(String login) {
		this.login = login;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getDisplayName() {
		return login;
	}

	// the stand-in's users have no e-mail address
	public String getEmailAddress() {
		return null;
	}
}
