/*
 * Builds the maze game screen: restart and menu buttons, a square maze view, and a game engine
 * wired to that view and to name, goal and step labels. Touches on the panel and on the maze go to
 * one gesture detector, whose fling handler turns the faster axis into a roll direction; D-pad
 * arrows roll the ball the same way. Each render of the phase first shows a tutorial overlay until
 * it has been dismissed once, then loads the map for the current level. getInstance keeps one
 * shared panel, built with the first context it receives.
 */
package br.com.pelrivio.labyrinthmouse;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.pelrivio.gamemaker.ApplicationContext;
import br.com.pelrivio.gamemaker.LayoutUtils;
import br.com.pelrivio.gamemaker.PnlAbstractFase;
import br.com.pelrivio.gamemaker.PnlTelaInicial;

public class PnlImplementacaoTela extends PnlAbstractFase implements
		View.OnTouchListener {
	/**
	 * Set on the first getInstance call and returned from then on.
	 */
	static PnlImplementacaoTela instance;
	private GameEngine mGameEngine;
	private MazeView mMazeView;

	ImageView imagemFundoTutorial ;
	/**
	 * Built once with the panel and reused on every render; renderizarImplementacaoFase empties
	 * and refills it.
	 */
	RelativeLayout containerTutorial = new RelativeLayout(getContext());
	ImageButton btnClose = new ImageButton(getContext());
	private GestureDetector mGestureDetector;

	private PnlImplementacaoTela(Context context) {
		super(context);

		// Botão de reiniciar a fase
		final ImageButton imageButton = new ImageButton(context);

		imageButton.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {

				// Restarting reruns the whole render, so the map for the current level is loaded
				// again.
				renderizarImplementacaoFase();

			}
		});
		imageButton.setBackgroundResource(R.drawable.btnrestartup);

		imageButton.setLayoutParams(LayoutUtils.getRelativeLayout(124, 54, 60,
				626));

		addView(imageButton);

		final ImageButton btnMenu = new ImageButton(context);
		btnMenu.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {

				PnlTelaInicial.getInstance(getContext()).show();
			}
		});
		btnMenu.setBackgroundResource(R.drawable.btnmenuup);
		btnMenu.setLayoutParams(LayoutUtils.getRelativeLayout(124, 54, 296,
				626));
		addView(btnMenu);
		
		mGameEngine = new GameEngine(ApplicationContext.getInstance()
				.getActivityPrincipal());

		mMazeView = new MazeView(getContext(), null);

		// Scales a 480 reference length on each axis; whichever scaled side is larger decides
		// which axis gets a centering offset.
		int alturaTela = LayoutUtils.getAlturaEscalada(480);
		int larguraTela = LayoutUtils.getLarguraEscalada(480);

		int x = 0, y = 0;
		// Half the surplus length is divided by that axis's scale factor to get back to reference
		// units; e.g. heights 960 and 720 with fatorEscalaAltura 2.0 give y = 120 * 0.5 = 60.
		if (alturaTela > larguraTela) {
			// Portrait
			y = (int) ((((alturaTela - larguraTela) / 2) * (1 / LayoutUtils.fatorEscalaAltura)));
		} else if (alturaTela < larguraTela) {
			// Landscape
			x = (int) ((((larguraTela - alturaTela) / 2) * (1 / LayoutUtils.fatorEscalaLargura)));
		}

		// The maze stays 480 by 480 reference units, shifted a further 121 units down on top of
		// any centering offset.
		mMazeView.setLayoutParams(LayoutUtils.getRelativeLayout(480, 480, x,
				y + 121));

		// Adicionando a tela donde tudo vai acontecer
		addView(mMazeView);
		
		// Evento no Layout
		setOnTouchListener(this);

		// Adicionando a tela do labirinto
		mMazeView.setOnTouchListener(this);

		// Controller do labirinto
		mMazeView.setOnTouchListener(this);

		// Adicionando o Engine do jogo no sensor do labirinto
		mGameEngine.setTiltMazesView(mMazeView);

		// Adicionando o Game Engine na tela que exibe o jogo
		mMazeView.setGameEngine(mGameEngine);

		// calcula o tamanho de cada celula do labirinto para exibicao
		mMazeView.calculateUnit();

		// Nome do Labirinto
		final TextView mMazeNameLabel = new TextView(getContext());
		// The engine keeps this label; its text is set here once from the map the engine holds at
		// construction.
		mGameEngine.setMazeNameLabel(mMazeNameLabel);
		mMazeNameLabel.setText(mGameEngine.getMap().getName());
		mMazeNameLabel.invalidate();

		// Objetivos Restantes
		final TextView mRemainingGoalsLabel = new TextView(getContext());
		mGameEngine.setRemainingGoalsLabel(mRemainingGoalsLabel);

		// Distância
		final TextView mStepsLabel = new TextView(getContext());
		mGameEngine.setStepsLabel(mStepsLabel);

		// Runs after every label has been handed to the engine.
		mGameEngine.restoreState(null, false);

		// Controllar por gesto ou telefone
		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(final MotionEvent e) {
						// Returning true from onDown keeps the detector following the gesture,
						// which it needs before it can report onFling.
						return true;
					}

					@Override
					public boolean onFling(final MotionEvent e1,
							final MotionEvent e2, final float velocityX,
							final float velocityY) {
						Direction mCommandedRollDirection = Direction.NONE;

						// The axis with the larger absolute speed wins, e.g. velocityX -800 and
						// velocityY 300 give LEFT; equal speeds fall to the vertical branch, and
						// negative Y means UP.
						if (Math.abs(velocityX) > Math.abs(velocityY)) {
							if (velocityX < 0) {
								mCommandedRollDirection = Direction.LEFT;
							} else {
								mCommandedRollDirection = Direction.RIGHT;
							}
						} else {
							if (velocityY < 0) {
								mCommandedRollDirection = Direction.UP;
							} else {
								mCommandedRollDirection = Direction.DOWN;
							}
						}
						if (mCommandedRollDirection != Direction.NONE) {
							mGameEngine.rollBall(mCommandedRollDirection);
						}
						return true;
					}
				});
		mGestureDetector.setIsLongpressEnabled(false);
	}

	public static PnlImplementacaoTela getInstance(Context context) {
		// Created only on the first call; any context passed later is ignored.
		if (instance == null) {
			instance = new PnlImplementacaoTela(context);
		}
		return instance;
	}

	@Override
	public void atualizarTempo(final int tempo) {

	}

	/**
	 * Marks the phase as done by raising the hit count to the required count and setting the
	 * completed flag.
	 */
	public void setCompletou() {
		acertos = acertosNecessarios;
		completou = true;
	}

	@Override
	public void atualizarImplementacaoFase() {
		renderizarImplementacaoFase();
	}

	@Override
	public void renderizarImplementacaoFase() {

		// The overlay appears only while "jaExibiuTutorial" in the "gtlmemorygame" preferences is
		// false; the image and the close button both set it to true and remove the overlay.
		if (!getContext().getSharedPreferences("gtlmemorygame", 0)
				.getBoolean("jaExibiuTutorial", false)) {

		
			containerTutorial.setLayoutParams(LayoutUtils.getLayoutFullScreen());

			imagemFundoTutorial = new ImageView(getContext());
			imagemFundoTutorial.setLayoutParams(LayoutUtils.getLayoutFullScreen());
			imagemFundoTutorial.setOnClickListener(new OnClickListener() {
				
				
				@Override
				public void onClick(View v) {

					final SharedPreferences settings = getContext()
							.getSharedPreferences("gtlmemorygame", 0);
					final SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("jaExibiuTutorial", true);
					editor.commit();

					removeView(containerTutorial);

				}
			});
			
			// If the tutorial image cannot be set, the start screen is shown instead.
			try {
				imagemFundoTutorial.setBackgroundResource(R.drawable.tutorial);
			} catch (Exception e) {
				PnlTelaInicial.getInstance(getContext()).show();
			}

			if(LayoutUtils.isLandscape()) {
				
			}
			btnClose.setLayoutParams(LayoutUtils.getRelativeLayout(60, 60, 415,
					5));

			// In landscape the close button moves to 715,0, replacing the position set just above.
			if(LayoutUtils.isLandscape()) {
				btnClose.setLayoutParams(LayoutUtils.getRelativeLayout(60, 60, 715,
						0));
			}

			btnClose.setBackgroundDrawable(null);
			
			btnClose.setBackgroundResource(R.drawable.close);
			btnClose.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					final SharedPreferences settings = getContext()
							.getSharedPreferences("gtlmemorygame", 0);
					final SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("jaExibiuTutorial", true);
					editor.commit();

					removeView(containerTutorial);

				}
			});

			// Emptied before refilling so a second render does not add the same children again,
			// which Android rejects for a view that already has a parent.
			containerTutorial.removeAllViews();
			containerTutorial.addView(imagemFundoTutorial);
			containerTutorial.addView(btnClose);

			// Removed and added again so the overlay is attached once and, as the last child,
			// draws above the maze and buttons.
			removeView(containerTutorial);
			addView(containerTutorial);
		}

		// A very large time limit, with the progress bar hidden.
		tempoMaximo = 9999999;
		progressBar.setVisibility(View.INVISIBLE);
		// Loads the map for the current level on each render, after any tutorial overlay is in
		// place.
		mGameEngine.loadMap(level);

	}

	@Override
	public void drawMoveMultiplayer(String decodeHexa) {

	}

	@Override
	public void initBoard() {
		super.initBoard();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Touches on the panel itself and through onTouch reach the same detector.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Arrow keys roll the ball and report the key as handled; every other key goes to the
		// superclass.
		boolean retval = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP: {
			mGameEngine.rollBall(Direction.UP);
			break;
		}
		case KeyEvent.KEYCODE_DPAD_DOWN: {
			mGameEngine.rollBall(Direction.DOWN);
			break;
		}
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			mGameEngine.rollBall(Direction.LEFT);
			break;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			mGameEngine.rollBall(Direction.RIGHT);
			break;
		}
		default: {
			retval = super.onKeyDown(keyCode, event);
		}
		}
		return retval;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public void habilitarBotoes(boolean b) {

	}
}
