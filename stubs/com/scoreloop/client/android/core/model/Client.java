// Stand-in for Scoreloop (leaderboard server): the game's client, which opens the session.
package com.scoreloop.client.android.core.model;

import android.content.Context;

public class Client {
	public Client(Context context, String gameId, String gameSecret, Object observer) {
		Session.current = new Session();
	}
}
