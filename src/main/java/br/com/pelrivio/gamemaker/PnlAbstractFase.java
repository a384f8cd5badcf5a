/*
 * Base class for a level screen, holding the countdown, the progress bar and the panel that shows
 * the result. atualizarTela resets the counters, lets the subclass set up the level, then starts a
 * one-second tick on the main looper. Each tick adds a second, unless the level is paused. When
 * the level is done, the tick adds the score and shows the win panel. When time runs out, it shows
 * the lose panel. Subclasses must provide the level setup, the drawing and the button hooks.
 */
package br.com.pelrivio.gamemaker;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Base panel of a level. It runs the level's clock, once a second on the main looper, and puts the
 * result panel over the level when it is won or lost.
 */
public abstract class PnlAbstractFase extends RelativeLayout {

	public boolean pause;
	/** Fase atual, a primeira e 1. */
	public int level = 1;
	/**
	 * Seconds used so far on this level, counted up from 0 by the tick.
	 */
	protected int tempo;
	protected int acertos;
	protected int acertosNecessarios;
	protected boolean completou;
	/**
	 * Must be above zero when a level is won, since the score divides by it.
	 */
	protected int tempoMaximo;
	protected ProgressBar progressBar;
	public ProgressDialog mProgressDialog;
	public String nomeFacebook1;
	public String facebookId1;
	private String nomeFacebook2;
	private String facebookId2;
	public int metaBigBurguer;

	private PnlConcluiuFase pnlConcluiuFase;
	/**
	 * Posting to the main looper keeps the ticks on the UI thread, which is the only place views
	 * may be changed.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable relogio = new Runnable() {
		@Override
		public void run() {
			// completou is read only here, so a win shows on the next tick, up to a second after
			// it happens.
			if (completou) {
				// Score is the share of the time left, from 0 to 100.
				int score = (int) (100L * (tempoMaximo - tempo) / tempoMaximo);
				PnlTelaInicial telaInicial = PnlTelaInicial.getInstance(getContext());
				telaInicial.totalScore += score;
				// Saved right away so the running total survives a restart. PnlTelaInicial reads
				// this key back when it is made.
				getContext().getSharedPreferences("gtlmemorygame", Context.MODE_PRIVATE).edit()
						.putInt("totalScore", telaInicial.totalScore).commit();
				pnlConcluiuFase.setWin(level, score);
				addView(pnlConcluiuFase);
				return;
			}
			if (!pause) {
				tempo++;
				atualizarTempo(tempo);
				// The bar shows the time left, counting down from tempoMaximo.
				progressBar.setProgress(tempoMaximo - tempo);
				if (tempo >= tempoMaximo) {
					pnlConcluiuFase.setLoose();
					addView(pnlConcluiuFase);
					return;
				}
			}
			// Not reached after a win or a loss, so the clock stops there. A paused level still
			// reposts, so resuming needs no restart.
			handler.postDelayed(this, 1000);
		}
	};

	public PnlAbstractFase(Context context) {
		super(context);
		setLayoutParams(LayoutUtils.getLayoutFullScreen());
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(LayoutUtils.getRelativeLayout(440, 20, 20, 90));
		addView(progressBar);
		pnlConcluiuFase = new PnlConcluiuFase(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public abstract void atualizarTempo(int tempo);

	public abstract void atualizarImplementacaoFase();

	public abstract void renderizarImplementacaoFase();

	public abstract void drawMoveMultiplayer(String move);

	public abstract void habilitarBotoes(boolean habilitar);

	/** (Re)starts the current level. */
	public void atualizarTela() {
		tempo = 0;
		acertos = 0;
		completou = false;
		pause = false;
		// Takes down the result panel left by a finished attempt. Nothing happens if it was not
		// shown.
		removeView(pnlConcluiuFase);
		atualizarImplementacaoFase();
		// Sized after atualizarImplementacaoFase, so the bar uses whatever tempoMaximo that call
		// leaves.
		progressBar.setMax(tempoMaximo);
		progressBar.setProgress(tempoMaximo);
		requestFocus();
		// Removing the pending tick first means repeated restarts still leave a single clock.
		handler.removeCallbacks(relogio);
		handler.postDelayed(relogio, 1000);
	}

	public void nextLevel() {
		// The level number only goes up here. How levels past the last design are handled is left
		// to the subclass.
		level++;
		atualizarTela();
	}

	public void setOnPause(boolean pause) {
		this.pause = pause;
	}

	/** A multiplayer game starts. */
	public void initBoard() {
		// The mode is set before the panel is shown and restarted.
		ApplicationContext.getInstance().setGameMode(ApplicationContext.GameMode.IS_MULTIPLAYER);
		LayoutUtils.showScreen(this);
		atualizarTela();
	}

	public String getNomeFacebook1() {
		return nomeFacebook1;
	}

	public String getFacebookId1() {
		return facebookId1;
	}

	public String getNomeFacebook2() {
		return nomeFacebook2;
	}

	public void setNomeFacebook2(String nomeFacebook2) {
		this.nomeFacebook2 = nomeFacebook2;
	}

	public String getFacebookId2() {
		return facebookId2;
	}

	public void setFacebookId2(String facebookId2) {
		this.facebookId2 = facebookId2;
	}
}
