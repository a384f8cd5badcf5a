/*
 * Robolectric tests that drive MainActivity's screens with clicks and key events and check which
 * view LayoutUtils reports as the content view. start() picks a language on the picker, then
 * captures the start screen and the level panel. play() goes from the start screen through the
 * level list into a level, and back() sends the back key straight to the activity. State such as
 * the game mode and the level number is read from ApplicationContext's shared instance. The tests
 * assert that the level panel captured in start() is the very object shown later, so the same
 * panel serves every level entered.
 */
package br.com.pelrivio.gamemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.pelrivio.labyrinthmouse.PnlImplementacaoTela;
import br.com.pelrivio.memoryfruits.R;

import com.scoreloop.client.android.core.demo.simple.GamePlayActivity;

/** The start screen, the level list and the language picker, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	MainActivity a;
	PnlTelaInicial tela;
	/**
	 * Taken once in start(); later asserts compare it by identity with the content view and read
	 * its level and pause fields.
	 */
	PnlAbstractFase fase;

	/**
	 * Must run first in each test: the screens are fetched with getInstance(a) only after the
	 * language click, so they belong to the activity AppHost just started.
	 */
	void start(boolean espanhol) throws Exception {
		a = AppHost.start();
		PnlSelecionarIdioma idioma = PnlSelecionarIdioma.getInstance(a);
		(espanhol ? idioma.btnEspanhol : idioma.btnIngles).performClick();
		tela = PnlTelaInicial.getInstance(a);
		fase = ApplicationContext.getInstance().getAbstractFase();
	}

	/**
	 * level is 1-based, so level 2 clicks botoes[1]; the assert fails early if Play did not bring
	 * up the level list.
	 */
	void play(int level) {
		tela.btnJogar.performClick();
		assertSame(PnlSelecaoFase.getInstance(a), LayoutUtils.getContentView());
		PnlSelecaoFase.getInstance(a).botoes[level - 1].performClick();
	}

	void back() {
		// Calls onKeyDown directly rather than dispatching through the window, and requires the
		// activity to report the key as handled.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	/** The start screen shows the promotion (a tap takes it off) and plays the music; ranking starts GamePlayActivity. */
	@Test
	public void startScreen() throws Exception {
		start(false);
		assertSame(tela, LayoutUtils.getContentView());
		assertSame(tela, tela.promocao.getParent());
		assertTrue(tela.exibindoPromocao);
		assertTrue(ApplicationContext.getInstance().getMediaPlayerBackground().isPlaying());
		assertTrue(ApplicationContext.getInstance().getMediaPlayerBackground().isLooping());
		tela.promocao.performClick();
		assertNull(tela.promocao.getParent());
		assertFalse(tela.exibindoPromocao);
		tela.btnRanking.performClick();
		assertEquals(GamePlayActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Play, then level 2 in the list, shows the level at level 2 in single-player mode. */
	@Test
	public void playLevel2() throws Exception {
		start(false);
		// Multiplayer is set first so the last assert proves that choosing a level from the list
		// switches the mode back to single-player.
		ApplicationContext.getInstance().setGameMode(ApplicationContext.GameMode.IS_MULTIPLAYER);
		play(2);
		assertSame(fase, LayoutUtils.getContentView());
		assertEquals(2, fase.level);
		assertEquals(ApplicationContext.GameMode.IS_SINGLEPLAYER, ApplicationContext.getInstance().getGameMode());
	}

	/** Español, then a won level: the "ganaste" title; the rating popup's "sim" saves avaliou 8 and opens the store. */
	@Test
	public void spanishWinAndRating() throws Exception {
		start(true);
		play(1);
		((PnlImplementacaoTela) fase).setCompletou();
		AppHost.seconds(1);
		PnlConcluiuFase p = (PnlConcluiuFase) fase.getChildAt(fase.getChildCount() - 1);
		assertEquals(R.drawable.ganaste, shadowOf(p.imgTitulo.getBackground()).getCreatedFromResId());
		// The rating dialog is only touched once the points text has reached 100 pts.
		AppHost.waitFor(() -> "100 pts".equals(p.textPontos.getText().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> true);
		// The positive answer is expected to store 8 under avaliou in the gtlmemorygame
		// preferences and then start the store intent checked below.
		assertEquals(8, a.getSharedPreferences("gtlmemorygame", 0).getInt("avaliou", 0));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=" + a.getPackageName(), i.getDataString());
	}

	/** Pause/resume of the activity pause the level; the back key on a level pauses it and returns to the start screen; in multiplayer mode it asks first, and leaving the match ends the mode. */
	@Test
	public void backKeyOnLevel() throws Exception {
		start(false);
		play(1);
		// The activity's own lifecycle, not a button on the level, sets and clears fase.pause.
		AppHost.controller.pause();
		assertTrue(fase.pause);
		AppHost.controller.resume();
		assertFalse(fase.pause);
		// In single-player the back key pauses the level and shows the start screen at once, with
		// no dialog.
		back();
		assertTrue(fase.pause);
		assertSame(tela, LayoutUtils.getContentView());
		play(1);
		// Multiplayer is set after entering, because play() through the list resets the mode to
		// single-player, as playLevel2 shows.
		ApplicationContext.getInstance().setGameMode(ApplicationContext.GameMode.IS_MULTIPLAYER);
		back();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertSame(fase, LayoutUtils.getContentView());
		// The negative button dismisses the question and the level stays on screen.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.waitFor(() -> true);
		assertSame(fase, LayoutUtils.getContentView());
		back();
		// The positive button leaves the match: the start screen returns and the mode falls back
		// to single-player.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> true);
		assertSame(tela, LayoutUtils.getContentView());
		assertEquals(ApplicationContext.GameMode.IS_SINGLEPLAYER, ApplicationContext.getInstance().getGameMode());
	}
}
