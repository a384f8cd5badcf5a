/*
 * Robolectric tests of the ranking screens reached from the start screen. ranking() starts
 * MainActivity, picks Portuguese, sets the start screen's totalScore, clicks Ranking and returns
 * the intent that click started. open() builds an activity from an intent and idles the main
 * looper, and next() takes the following intent it started, so each step feeds the next:
 * GamePlayActivity leads to LeaderboardActivity, whose send control leads to ProfileActivity,
 * which leads back to GamePlayActivity. Logins, extra scores and server reachability are set
 * through static Scoreloop calls, so scores added with submit() show up in the same leaderboard.
 */
package com.scoreloop.client.android.core.demo.simple;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.pelrivio.gamemaker.AppHost;
import br.com.pelrivio.gamemaker.MainActivity;
import br.com.pelrivio.gamemaker.PnlTelaInicial;
import br.com.pelrivio.memoryfruits.R;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The ranking jobs, from the start screen's ranking button. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	/**
	 * Set by ranking(); each test starts a new activity.
	 */
	MainActivity main;

	/** GamePlayActivity submits the total, says so and opens the leaderboard; unreachable, it fails and opens nothing. */
	@Test
	public void submitsTheTotal() throws Exception {
		Intent game = ranking(150);
		assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
		Intent board = next(open(GamePlayActivity.class, game));
		assertEquals(main.getString(R.string.score_was_submitted), dialog());
		assertEquals(LeaderboardActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, board.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// rows() joins every TextView in each row with a trailing "|", so a single row reads "1º
		// pos. - player\n(150 pts)|".
		assertEquals("1º pos. - player\n(150 pts)|", rows(open(LeaderboardActivity.class, board)));
		RequestController.setServerReachable(false);
		// The same game intent is reused; with the server unreachable it starts nothing.
		assertNull(next(open(GamePlayActivity.class, game)));
		assertEquals(main.getString(R.string.score_submit_error), dialog());
	}

	/** Users best first, the first row on its own background, long names cut, Facebook logins by name; unreachable, an error. */
	@Test
	public void listsBestFirst() throws Exception {
		Intent game = ranking(90);
		// Facebook user 4242 is signed in, so the login sfg4242* submitted below is shown by that
		// user's name, Maria Face.
		com.facebook.Session.signIn("4242", "Maria Face", "maria");
		submit("ana", 120);
		submit("abcdefghijklmnopqrstuvwxyz", 100);
		submit("sfg4242*", 80);
		// The login goes back to player before GamePlayActivity submits the 90 total, so that row
		// reads player.
		Session.getCurrentSession().getUser().setLogin("player");
		Intent board = next(open(GamePlayActivity.class, game));
		LeaderboardActivity l = open(LeaderboardActivity.class, board);
		// Ranked 120, 100, 90, 80; the 26-letter login is cut to its first 24 letters, ending at
		// x.
		assertEquals("1º pos. - ana\n(120 pts)|2º pos. - abcdefghijklmnopqrstuvwx\n(100 pts)|"
				+ "3º pos. - player\n(90 pts)|4º pos. - Maria Face\n(80 pts)|", rows(l));
		assertEquals(R.drawable.bg1colocado, background(l, 0));
		assertNotEquals(R.drawable.bg1colocado, background(l, 1));
		RequestController.setServerReachable(false);
		// The same board intent opened again while unreachable shows the leaderboard error instead
		// of rows.
		open(LeaderboardActivity.class, board);
		assertEquals(main.getString(R.string.leaderboard_error), dialog());
	}

	/** "Send score" opens ProfileActivity; a name there submits the total under it, an empty field only says so. */
	@Test
	public void sendsUnderAName() throws Exception {
		LeaderboardActivity l = open(LeaderboardActivity.class, next(open(GamePlayActivity.class, ranking(70))));
		// Child 2 of the container is the send control, pressed with a raw down and up touch
		// rather than performClick.
		View send = l.container.getChildAt(2);
		send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent profile = next(l);
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		ProfileActivity p = open(ProfileActivity.class, profile);
		// The name field starts out with the current login.
		assertEquals("player", p.campoNome.getText().toString());
		// A lone space counts as empty: the nome_vazio toast appears and no intent is started.
		p.campoNome.setText(" ");
		p.btnEnviar.performClick();
		assertEquals(p.getString(R.string.nome_vazio), ShadowToast.getTextOfLatestToast());
		assertNull(next(p));
		p.campoNome.setText("Zeca");
		p.btnEnviar.performClick();
		Intent game = next(p);
		assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
		l = open(LeaderboardActivity.class, next(open(GamePlayActivity.class, game)));
		// contains() is used because the rank number in front of Zeca's row is not checked.
		assertTrue(rows(l).contains("pos. - Zeca\n(70 pts)|"));
	}

	Intent ranking(int total) throws Exception {
		main = AppHost.start();
		click(R.string.portugues);
		// Set directly on the start screen before Ranking is clicked, so GamePlayActivity gets
		// this total.
		PnlTelaInicial.getInstance(main).totalScore = total;
		click(R.string.ranking);
		return next(main);
	}

	void click(int text) {
		ArrayList<View> views = new ArrayList<>();
		// Takes the first view whose text contains the given string; if none matches, get(0)
		// throws IndexOutOfBoundsException.
		main.getWindow().getDecorView().findViewsWithText(views, main.getString(text), View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() runs create, start, resume and makes the activity visible; the idle then runs
		// whatever that work posted.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static Intent next(Activity activity) {
		// Robolectric removes the intent it returns, so repeated calls give the next intent, or
		// null once none are left.
		return shadowOf(activity).getNextStartedActivity();
	}

	static String dialog() {
		// Reads the message of the most recent AlertDialog; it throws if no dialog was ever shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void submit(String login, double points) {
		Session.getCurrentSession().getUser().setLogin(login);
		// Scored under the login set just before, with a null argument to the controller and a
		// null second Score argument.
		new ScoreController(null).submitScore(new Score(points, null));
	}

	static ViewGroup row(LeaderboardActivity l, int i) {
		// Builds each row anew from the adapter with no recycled view, so every call inflates a
		// new row.
		return (ViewGroup) l.list.getAdapter().getView(i, null, l.list);
	}

	static int background(LeaderboardActivity l, int i) {
		return shadowOf(row(l, i).getBackground()).getCreatedFromResId();
	}

	static String rows(LeaderboardActivity l) {
		String text = "";
		// Walks every row and only its direct TextView children, in child order.
		for (int i = 0; i < l.list.getAdapter().getCount(); i++) {
			for (int c = 0; c < row(l, i).getChildCount(); c++) {
				if (row(l, i).getChildAt(c) instanceof TextView) {
					text += ((TextView) row(l, i).getChildAt(c)).getText() + "|";
				}
			}
		}
		return text;
	}
}
