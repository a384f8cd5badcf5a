/*
 * Submits the start screen's totalScore as a Score while a progress dialog is open. The observer's
 * callbacks close that dialog and show a success or failure dialog; on success they also start
 * LeaderboardActivity from the main activity. The three dialogs are created on demand by
 * onCreateDialog from their ids.
 */
package com.scoreloop.client.android.core.demo.simple;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.pelrivio.gamemaker.ApplicationContext;
import br.com.pelrivio.gamemaker.PnlTelaInicial;
import br.com.pelrivio.memoryfruits.R;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Score;

// activity that submits the total score and then shows the leaderboard
public class GamePlayActivity extends Activity {

	/**
	 * Ids passed to showDialog and dismissDialog; onCreateDialog returns null for any other id.
	 */
	static final int DIALOG_FAILED = 2;
	static final int DIALOG_PROGRESS = 0;
	static final int DIALOG_SUBMITTED = 1;

	Context context = this;

	public void addScore(int i) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// create a score
		double ultimoScore = 0.0D;
		// If reading totalScore throws NumberFormatException, the submitted score stays 0.0.
		try {
			ultimoScore = PnlTelaInicial.getInstance(this).totalScore;
		} catch (NumberFormatException e1) {

		}

		final Score score = new Score(ultimoScore, null);

		// prepare an observer to observe request controller events
		RequestControllerObserver observer = new RequestControllerObserver() {

			public void requestControllerDidFail(RequestController controller, Exception exception) {
				dismissDialog(DIALOG_PROGRESS);
				showDialog(DIALOG_FAILED); // a score could not be submitted, inform the user
			}

			/* (non-Javadoc)
			 * @see com.scoreloop.client.android.core.controller.RequestControllerObserver#requestControllerDidReceiveResponse(com.scoreloop.client.android.core.controller.RequestController)
			 */
			public void requestControllerDidReceiveResponse(RequestController controller) {
				dismissDialog(DIALOG_PROGRESS);
				showDialog(DIALOG_SUBMITTED); // score was successfully submitted, notify the user

				// show leaderboard
				Intent intent = new Intent(ApplicationContext
						.getInstance().getActivityPrincipal(), LeaderboardActivity.class);

				// With CLEAR_TOP, a LeaderboardActivity already in the task is brought back and
				// the activities above it are closed, instead of a new copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);
			}
		};

		// create a controller and set the observer
		ScoreController scoreController = new ScoreController(observer);

		// Shown before submitting so that either callback has a progress dialog to dismiss.
		showDialog(DIALOG_PROGRESS);

		// submit the score
		scoreController.submitScore(score);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_PROGRESS:
			// ProgressDialog.show both creates and displays the dialog; returning it lets the
			// activity manage it under DIALOG_PROGRESS.
			dialog = ProgressDialog.show(this, "",
					getString(R.string.submitting_your_score));
			break;

		case DIALOG_SUBMITTED:
			dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.score_was_submitted)
					.setTitle(R.string.scoreloop)
					.setIcon(
							getResources().getDrawable(
									R.drawable.sl_icon_badge))
					.setPositiveButton(R.string.awesome, null).create();
			break;

		case DIALOG_FAILED:
			dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.score_submit_error).setPositiveButton(
							R.string.too_bad, null).create();
			break;
		}
		return dialog;
	}
}
