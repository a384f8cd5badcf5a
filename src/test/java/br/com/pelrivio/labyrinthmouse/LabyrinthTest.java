/*
 * Robolectric tests of the labyrinth level. start() picks English, opens level 1 and pulls the
 * panel's GameEngine out of a private field by reflection. roll() moves the ball either with a
 * three-event fling on the maze view or with a D-pad key sent to the activity. state() reads back
 * column, row, steps and remaining goals as one string, so a single assert checks each move.
 */
package br.com.pelrivio.labyrinthmouse;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.pelrivio.gamemaker.*;

@RunWith(RobolectricTestRunner.class)
public class LabyrinthTest {
	private MainActivity activity;
	private PnlImplementacaoTela panel;
	private GameEngine engine;

	/** Flings and D-pad keys roll the ball to walls and edges, counting steps; the last goal wins. */
	@Test
	public void rollsUntilWallsAndTheLastGoalCompletes() throws Exception {
		start();
		// Each entry is the move, then the expected column,row,steps,goals; upper case is a fling,
		// lower case a key. For example "R 2,0,2,2": from 0,0 the ball rolls right to column 2,
		// steps go 0 to 2 and goals 3 to 2.
		String[] moves = { "U 0,0,0,3", "L 0,0,0,3", "R 2,0,2,2", "D 2,4,6,1", "l 0,4,8,1",
				"u 0,3,9,1", "r 1,3,10,1", "d 1,4,11,1" };
		for (String move : moves) {
			roll(move.charAt(0));
			assertEquals(move, move.charAt(0) + " " + state());
		}
		// Time passes with one goal left, and no result panel may appear.
		AppHost.seconds(1);
		assertFalse(result());
		// The last key roll goes from 1,4 to 4,4: three more steps (11 to 14) and the final goal.
		roll('r');
		assertEquals("4,4,14,0", state());
		AppHost.seconds(1);
		assertTrue(result());
	}

	/** The tutorial image closes it; restart brings the maze back; the menu shows the start screen. */
	@Test
	public void restartBringsTheMazeBackAndMenuShowsTheStart() throws Exception {
		start();
		// Tapping the tutorial's background image detaches the tutorial container.
		panel.imagemFundoTutorial.performClick();
		assertNull(panel.containerTutorial.getParent());
		roll('R');
		roll('d');
		// Child 1 is the restart control; it puts the ball back at 0,0 with no steps and three
		// goals, re-lays the goals and keeps the closed tutorial away.
		panel.getChildAt(1).performClick();
		assertEquals("0,0,0,3", state());
		assertTrue(engine.hasGoal(1, 0) && engine.hasGoal(2, 3));
		assertNull(panel.containerTutorial.getParent());
		// Child 2 is the menu control.
		panel.getChildAt(2).performClick();
		assertSame(PnlTelaInicial.getInstance(activity), LayoutUtils.getContentView());
	}

	/** The tutorial survives a second render until closed and never shows again. */
	@Test
	public void tutorialShowsUntilClosed() throws Exception {
		start();
		assertSame(panel.containerTutorial, panel.btnClose.getParent());
		for (int i = 0; i < 4; i++) {
			// Even i presses restart and odd i leaves with back, then plays again. The tutorial
			// stays attached through i 0 and 1, is closed at the end of i 1, and stays away for i
			// 2 and 3.
			assertSame(i < 2 ? panel : null, panel.containerTutorial.getParent());
			if (i % 2 == 0) {
				panel.getChildAt(1).performClick();
			} else {
				key(KEYCODE_BACK);
				assertSame(PnlTelaInicial.getInstance(activity), LayoutUtils.getContentView());
				play();
			}
			assertSame(i < 2 ? panel : null, panel.containerTutorial.getParent());
			if (i == 1) {
				panel.btnClose.performClick();
			}
		}
	}

	private void start() throws Exception {
		activity = AppHost.start();
		((Button) get(PnlSelecionarIdioma.getInstance(activity), "btnIngles")).performClick();
		play();
		// Read only after play() has waited for this panel to become the content view.
		panel = PnlImplementacaoTela.instance;
		// The private engine field is read by reflection; a renamed field makes every test throw
		// NoSuchFieldException.
		engine = get(panel, "mGameEngine");
	}

	private void play() throws Exception {
		((Button) get(PnlTelaInicial.getInstance(activity), "btnJogar")).performClick();
		Button[] levels = get(PnlSelecaoFase.getInstance(activity), "botoes");
		levels[0].performClick();
		AppHost.waitFor(() -> LayoutUtils.getContentView() == PnlImplementacaoTela.instance);
	}

	private void roll(char c) throws Exception {
		// Indexes 0 to 3 are the L, R, U, D flings; 4 to 7 are the lower-case keys in the same
		// order, so i - 4 picks the key code.
		int i = "LRUDlrud".indexOf(c);
		if (i > 3) {
			key(new int[] { KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_UP,
					KEYCODE_DPAD_DOWN }[i - 4]);
			return;
		}
		View maze = get(panel, "mMazeView");
		// L (i 0) gives dx -100, R (i 1) dx 100, U (i 2) dy -100, D (i 3) dy 100, and the other
		// axis stays 0.
		float dx = i < 2 ? i * 200 - 100 : 0, dy = i > 1 ? i * 200 - 500 : 0;
		long t = SystemClock.uptimeMillis();
		// Down at (200,300), a move one delta away and an up two deltas away, 10 ms apart on one
		// down time; for R the x goes 200, 300, 400.
		for (int n = 0; n < 3; n++) {
			maze.dispatchTouchEvent(MotionEvent.obtain(t, t + n * 10, n == 0 ? MotionEvent.ACTION_DOWN
					: n == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
					200 + dx * n, 300 + dy * n, 0));
		}
	}

	private void key(int code) {
		// Only ACTION_DOWN is sent, followed by AppHost.seconds(0) before the caller reads state.
		activity.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, code));
		AppHost.seconds(0);
	}

	private String state() {
		return engine.getBallColumn() + "," + engine.getBallRow() + "," + engine.getSteps() + ","
				+ engine.getRemainingGoals();
	}

	private boolean result() {
		// The win shows as a PnlConcluiuFase added as the panel's last child.
		return panel.getChildAt(panel.getChildCount() - 1) instanceof PnlConcluiuFase;
	}

	/**
	 * getDeclaredField looks only at the object's own class, so a field inherited from a
	 * superclass is not found and throws.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}
}
