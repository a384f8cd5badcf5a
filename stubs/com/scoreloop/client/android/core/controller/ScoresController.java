// Stand-in for Scoreloop (leaderboard server): loads a range of the leaderboard, best first.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScoresController extends RequestController {
	private int rangeLength = 25;
	private List<Score> scores = new ArrayList<Score>();

	public ScoresController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setRangeLength(int rangeLength) {
		this.rangeLength = rangeLength;
	}

	// rank 1 is the best
	public void loadRangeAtRank(int rank) {
		if (send()) {
			// The ranking is built from those in-memory best scores, highest first, not from a
			// server query.
			List<Score> ranking = new ArrayList<Score>(bestScores.values());
			Collections.sort(ranking, new Comparator<Score>() {
				public int compare(Score a, Score b) {
					return b.getResult().compareTo(a.getResult());
				}
			});
			int from = Math.min(rank - 1, ranking.size());
			scores = new ArrayList<Score>(ranking.subList(from, Math.min(from + rangeLength, ranking.size())));
		}
	}

	public List<Score> getScores() {
		return scores;
	}
}
