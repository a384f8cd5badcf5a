// Stand-in for Scoreloop (leaderboard server): submits a score under the session's user.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

public class ScoreController extends RequestController {
	public ScoreController(RequestControllerObserver observer) {
		super(observer);
	}

	public void submitScore(Score score) {
		if (send()) {
			String login = Session.getCurrentSession().getUser().getLogin();
			score.setUser(new User(login));
			// Unlike Scoreloop's server, the stub keeps only each login's best result, in memory.
			Score best = bestScores.get(login);
			if (best == null || score.getResult() > best.getResult()) {
				bestScores.put(login, score);
			}
		}
	}
}
