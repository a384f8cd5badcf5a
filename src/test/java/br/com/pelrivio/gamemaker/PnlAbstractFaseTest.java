/*
 * Tests the level clock and the result panel through the labyrinth panel. Each test launches the
 * app and taps through language, start screen and level 1. It then shortens or pauses the clock,
 * forces a win with setCompletou, and checks the result panel, the score and the level. The helper
 * seconds moves the tick forward by whole seconds.
 */
package br.com.pelrivio.gamemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.pelrivio.labyrinthmouse.PnlImplementacaoTela;
import br.com.pelrivio.memoryfruits.R;

/** The level's clock and result panel, through the labyrinth panel. */
@RunWith(RobolectricTestRunner.class)
public class PnlAbstractFaseTest {

	PnlImplementacaoTela fase;

	/**
	 * Follows the player's path, so the level panel is the one the level button showed and
	 * restarted.
	 */
	void open() throws Exception {
		MainActivity a = AppHost.start();
		PnlSelecionarIdioma.getInstance(a).btnIngles.performClick();
		PnlTelaInicial.getInstance(a).btnJogar.performClick();
		PnlSelecaoFase.getInstance(a).botoes[0].performClick();
		fase = (PnlImplementacaoTela) ApplicationContext.getInstance().getAbstractFase();
	}

	/**
	 * Returns null when no result panel is on the level, which is how the tests check that a
	 * restart took it down.
	 */
	PnlConcluiuFase result() {
		for (int i = 0; i < fase.getChildCount(); i++) {
			if (fase.getChildAt(i) instanceof PnlConcluiuFase) {
				return (PnlConcluiuFase) fase.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * The shown points can change over time, so this waits until the text matches.
	 */
	private static void counted(PnlConcluiuFase p, String pontos) throws Exception {
		AppHost.waitFor(() -> pontos.equals(p.textPontos.getText().toString()));
	}

	/** A won level shows the result panel, tells analytics, counts up to the share of time left and adds it to the saved total, once. */
	@Test
	public void winShowsResultAndAddsScore() throws Exception {
		// Written before open because the start screen reads the saved total only when it is made.
		RuntimeEnvironment.getApplication().getSharedPreferences("gtlmemorygame", Context.MODE_PRIVATE)
				.edit().putInt("totalScore", 50).commit();
		open();
		// Set after the button's restart, so only this attempt uses the limit of 10.
		fase.tempoMaximo = 10;
		// Three ticks bring tempo to 3.
		AppHost.seconds(3);
		fase.setCompletou();
		AppHost.seconds(1);
		PnlConcluiuFase p = result();
		assertEquals(View.VISIBLE, p.imgNext.getVisibility());
		List<Map<String, String>> sent = EasyTracker.getSent();
		assertEquals("Venceu Fase 1", sent.get(sent.size() - 1).get("&ea"));
		// 100 * (10 - 3) / 10 = 70.
		counted(p, "70 pts");
		assertEquals(View.VISIBLE, p.imgStar2.getVisibility());
		assertEquals(View.INVISIBLE, p.imgStar3.getVisibility());
		AppHost.seconds(3);
		// The 50 saved before, plus 70. The extra seconds prove the score was added only once,
		// because the clock stops at a win.
		assertEquals(120, PnlTelaInicial.getInstance(fase.getContext()).totalScore);
		assertEquals(120, fase.getContext().getSharedPreferences("gtlmemorygame", 0).getInt("totalScore", 0));
	}

	/** Time out shows the losing panel; retry restarts the level with one clock; next moves to level 2. */
	@Test
	public void loseRetryAndNext() throws Exception {
		open();
		// With a limit of 2, the second tick reaches it and shows the losing panel.
		fase.tempoMaximo = 2;
		AppHost.seconds(2);
		PnlConcluiuFase p = result();
		assertEquals(View.INVISIBLE, p.imgNext.getVisibility());
		assertEquals(View.INVISIBLE, p.textPontos.getVisibility());
		assertEquals(R.drawable.youlose, shadowOf(p.imgTitulo.getBackground()).getCreatedFromResId());
		// Tapping twice checks that the restarts do not stack ticks: tempo of exactly 3 after
		// three seconds shows there is a single clock.
		p.imgRetry.performClick();
		p.imgRetry.performClick();
		assertNull(result());
		AppHost.seconds(3);
		assertEquals(3, fase.tempo);
		fase.setCompletou();
		AppHost.seconds(1);
		// With the limit of 2 kept, 3 seconds used would not give 99, so the retry's restart must
		// have set the level's own limit again.
		counted(p, "99 pts");
		p.imgNext.performClick();
		assertNull(result());
		assertEquals(2, fase.level);
	}

	/** A paused level's clock stands still, and runs again when resumed. */
	@Test
	public void pausedClockStandsStill() throws Exception {
		open();
		fase.setOnPause(true);
		AppHost.seconds(3);
		assertEquals(0, fase.tempo);
		// The clock kept reposting while paused, so two seconds after resuming the count is 2,
		// starting from 0.
		fase.setOnPause(false);
		AppHost.seconds(2);
		assertEquals(2, fase.tempo);
	}
}
