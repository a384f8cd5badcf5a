/*
 * Full-screen panel shown when a level ends, in either a win or a lose state. The constructor
 * builds the background, a title image, menu, next and retry buttons, three stars and a score
 * label, placing them with portrait positions that landscape overrides. setWin logs an analytics
 * event, resets the stars, and either writes the score at once or counts it up on a worker thread
 * with a looping sound, revealing stars as thresholds are passed. setLoose hides the score, next
 * button and stars and swaps in the lose title. Both read the game name, the current level and the
 * main activity from the ApplicationContext singleton.
 */
package br.com.pelrivio.gamemaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.pelrivio.memoryfruits.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Locale;

public class PnlConcluiuFase extends RelativeLayout {

	ImageButton imgTitulo = new ImageButton(getContext());
	ImageButton imgMenu = new ImageButton(getContext());
	ImageButton imgNext = new ImageButton(getContext());
	ImageButton imgRetry = new ImageButton(getContext());
	ImageButton imgStar1 = new ImageButton(getContext());
	ImageButton imgStar2 = new ImageButton(getContext());
	ImageButton imgStar3 = new ImageButton(getContext());
	TextView textPontos = new TextView(getContext());
	/**
	 * Full-screen background; for the game named Topeira, setWin and setLoose switch it between
	 * the win and lose images.
	 */
	ImageView imagemFundo;
	/**
	 * One player per panel, used as the looping sound while the score counts up in setWin.
	 */
	MediaPlayer media = MediaPlayer.create(getContext(), R.raw.score);

	/**
	 * Construtor do painel com as imagens dos botoes
	 */
	public PnlConcluiuFase(Context context) {
		super(context);
		setLayoutParams(LayoutUtils.getLayoutFullScreen());
		// An empty click listener makes the full-screen panel consume taps so they do not reach
		// views underneath.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// nao faz nada
			}
		});

		imagemFundo = new ImageView(this.getContext());
		imagemFundo.setLayoutParams(LayoutUtils.getLayoutFullScreen());
		imagemFundo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("clicou");
			}
		});
		imagemFundo.setBackgroundResource(R.drawable.fundopontos);
		this.addView(imagemFundo);

		imgTitulo.setBackgroundResource(R.drawable.youwin);

		// getDisplayLanguage names the language in the default locale, so these matches hold only
		// when the device itself is set to Portuguese or Spanish; any other language keeps the
		// English image.
		if (Locale.getDefault().getDisplayLanguage().equals("português")) {
			imgTitulo.setBackgroundResource(R.drawable.vocevenceu);
		} else if (Locale.getDefault().getDisplayLanguage().equals("español")) {

			imgTitulo.setBackgroundResource(R.drawable.ganaste);

		}

		imgTitulo.setBackgroundDrawable(null);
		this.addView(imgTitulo);

		imgMenu.setBackgroundResource(R.drawable.btnmenu2);
		this.addView(imgMenu);
		imgMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PnlTelaInicial.getInstance(
						ApplicationContext.getInstance().getActivityPrincipal())
						.show(false, false);
			}
		});

		imgNext.setBackgroundDrawable(null);
		imgNext.setBackgroundResource(R.drawable.btnnext2);
		this.addView(imgNext);
		imgNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Next asks the current level to advance; Retry below calls atualizarTela on the
				// same level.
				ApplicationContext.getInstance().getAbstractFase().nextLevel();

			}
		});

		imgRetry.setBackgroundDrawable(null);

		imgRetry.setBackgroundResource(R.drawable.btnreload);

		this.addView(imgRetry);
		imgRetry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ApplicationContext.getInstance().getAbstractFase()
						.atualizarTela();

			}
		});

		imgStar1.setBackgroundDrawable(null);
		imgStar1.setBackgroundResource(R.drawable.star);
		this.addView(imgStar1);

		imgStar2.setBackgroundDrawable(null);
		imgStar2.setBackgroundResource(R.drawable.star);
		this.addView(imgStar2);

		imgStar3.setBackgroundDrawable(null);
		imgStar3.setBackgroundResource(R.drawable.star);
		this.addView(imgStar3);

		textPontos.setTextColor(Color.rgb(255, 234, 0));
		textPontos.setGravity(Gravity.CENTER);
		textPontos.setTextSize(24);
		// If the font asset cannot be loaded the label keeps its default typeface.
		try {
			Typeface tf = Typeface
					.createFromAsset(getContext().getAssets(), "fonts/SHOWG.TTF");
			textPontos.setTypeface(tf);
		} catch (Exception e) {

		}
		this.addView(textPontos);

		// These positions are for portrait; the landscape block below replaces every one of them.
		imgTitulo.setLayoutParams(LayoutUtils
				.getRelativeLayout(350, 60, 68, 257));
		imgMenu.setLayoutParams(LayoutUtils
				.getRelativeLayout(69, 69, 63, 455));
		imgNext.setLayoutParams(LayoutUtils.getRelativeLayout(69, 69, 350,
				455));
		imgRetry.setLayoutParams(LayoutUtils.getRelativeLayout(69, 69, 205,
				455));
		imgStar1.setLayoutParams(LayoutUtils
				.getRelativeLayout(50, 50, 135, 335));
		imgStar2.setLayoutParams(LayoutUtils
				.getRelativeLayout(50, 50, 216, 311));
		imgStar3.setLayoutParams(LayoutUtils
				.getRelativeLayout(50, 50, 298, 335));
		textPontos.setLayoutParams(LayoutUtils.getRelativeLayout(480, 50,
				0, 390));

		if (LayoutUtils.isLandscape()) {
			imgTitulo.setLayoutParams(LayoutUtils.getRelativeLayout(350, 60,
					225, 102));
			imgMenu.setLayoutParams(LayoutUtils.getRelativeLayout(69, 69,
					223, 310));
			imgNext.setLayoutParams(LayoutUtils.getRelativeLayout(69, 69,
					510, 310));
			imgRetry.setLayoutParams(LayoutUtils.getRelativeLayout(69, 69,
					365, 310));
			imgStar1.setLayoutParams(LayoutUtils.getRelativeLayout(50, 50,
					300, 200));
			imgStar2.setLayoutParams(LayoutUtils.getRelativeLayout(50, 50,
					381, 170));
			imgStar3.setLayoutParams(LayoutUtils.getRelativeLayout(50, 50,
					463, 200));
			textPontos.setLayoutParams(LayoutUtils.getRelativeLayout(800, 50,
					0, 250));

		}
	}

	/**
	 * Switches the panel to its lose state and always shows the popup; setWin reverses the
	 * visibility, title and background changes, so one instance can show both outcomes.
	 */
	public void setLoose() {

		if (ApplicationContext.getInstance().getFlagNomeJogo()
				.equals("Topeira")) {
			imagemFundo.setBackgroundResource(R.drawable.fundopontosperdeu);
		} 

		PnlTelaInicial.getInstance(getContext()).showPopup();

		// Only the menu and retry buttons stay visible after a loss.
		textPontos.setVisibility(INVISIBLE);

		imgNext.setVisibility(INVISIBLE);

		imgTitulo.setBackgroundResource(R.drawable.youlose);

		if (Locale.getDefault().getDisplayLanguage().equals("português")) {
			imgTitulo.setBackgroundResource(R.drawable.vcperdeu);
		} else if (Locale.getDefault().getDisplayLanguage().equals("español")) {

			imgTitulo.setBackgroundResource(R.drawable.perdido);

		}

		imgStar1.setVisibility(INVISIBLE);
		imgStar2.setVisibility(INVISIBLE);
		imgStar3.setVisibility(INVISIBLE);
	}

	/**
	 * Metodo que ira exibir o painel dependendo do level (qual fase) e o score
	 * (que ira definir quantas estrelas tera)
	 */
	public void setWin(final int level, final int score) {

		// The event category is the literal &ec and both action and label name the level, e.g.
		// level 3 gives "Venceu Fase 3"; any tracker failure is printed and the panel still
		// updates.
		try {

			EasyTracker easyTracker = EasyTracker.getInstance(ApplicationContext
					.getInstance().getActivityPrincipal());
			// Create an event
			easyTracker.send(MapBuilder.createEvent("&ec", // Event category
															// (required)
					"Venceu Fase " + level, // Event action (required)
					"Venceu Fase " + level, // Event label
					1L) // Event value
					.build());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ApplicationContext.getInstance().getFlagNomeJogo()
				.equals("Topeira")) {
			imagemFundo.setBackgroundResource(R.drawable.fundopontos);
		} 
		textPontos.setVisibility(VISIBLE);

		imgNext.setVisibility(VISIBLE);

		if (Locale.getDefault().getDisplayLanguage().equals("português")) {
			imgTitulo.setBackgroundResource(R.drawable.vocevenceu);
		} else if (Locale.getDefault().getDisplayLanguage().equals("español")) {

			imgTitulo.setBackgroundResource(R.drawable.ganaste);

		} else {

			imgTitulo.setBackgroundResource(R.drawable.youwin);

		}

		// Stars start hidden on every win and are only revealed by the counting thread, so a
		// previous result never shows through.
		imgStar1.setVisibility(INVISIBLE);
		imgStar2.setVisibility(INVISIBLE);
		imgStar3.setVisibility(INVISIBLE);

		// Dominotrix shows its score directly: no count-up, no sound, and its stars stay hidden.
		if (ApplicationContext.getInstance().getFlagNomeJogo()
				.equals("Dominotrix")) {
			ApplicationContext.getInstance().getActivityPrincipal()
					.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							textPontos.setText(score + " pts");
						}
					});
		}

		if (!ApplicationContext.getInstance().getFlagNomeJogo()
				.equals("Dominotrix")) {
			// The counting runs on its own thread so the 100 ms sleeps do not block the UI; every
			// label and star change is posted back with runOnUiThread.
			Thread threadScorePlus = new Thread() {

				@Override
				public void run() {

					try {
						// A failure to start the sound is ignored so the counting still happens.
						media.setVolume(0.05f, 0.05f);
						media.setLooping(true);
						media.start();
					} catch (Exception e) {

					}
					// The count rises by 5 every 100 ms and its last step is the score itself, so
					// each star is checked at the final value. For example, score 72 gives 0, 5,
					// ..., 70, 72: 16 steps, about 1.6 s. A score of -5 or less never enters the loop.
					for (int i = 0; i < score + 5; i += 5) {

						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {

						}
						final int pontos = Math.min(i, score);
						ApplicationContext.getInstance().getActivityPrincipal()
								.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										textPontos.setText(pontos + " pts");

										if (ApplicationContext.getInstance()
												.getFlagNomeJogo()
												.equals("Big Burguer")) {
											// Big Burguer grades against the level's
											// metaBigBurguer target: with a target of 100, 110
											// points give one star, 120 two and 130 three.
											int meta = ApplicationContext
													.getInstance().abstractFase.metaBigBurguer;
											if (pontos >= meta * 1.3) {
												imgStar3.setVisibility(View.VISIBLE);
											}

											if (pontos >= meta * 1.2) {
												imgStar2.setVisibility(View.VISIBLE);
											}

											if (pontos >= meta * 1.1) {
												imgStar1.setVisibility(View.VISIBLE);
											}
										} else {
											// Other games use fixed thresholds, e.g. a final score
											// of 60 shows two stars.
											if (pontos >= 25) {
												imgStar1.setVisibility(View.VISIBLE);
											}
											if (pontos >= 50) {
												imgStar2.setVisibility(View.VISIBLE);

											}
											if (pontos >= 75) {
												imgStar3.setVisibility(View.VISIBLE);
											}
										}
									}
								});
					}

					ApplicationContext.getInstance().getActivityPrincipal()
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The exact value is set last, also when the loop never ran.
									textPontos.setText(score + " pts");
								}
							});

					try {
						// The sound stops once the final value is shown; a failure here is
						// ignored.
						media.stop();
					} catch (Exception e) {

					}
				}

			};
			threadScorePlus.start();
		}

		// The same preferences file MainActivity reads for the last popup date.
		SharedPreferences prefs = getContext().getSharedPreferences(
				"gtlmemorygame", Context.MODE_PRIVATE);

		/*
		 * Exibe o popup, exceto quando ja avaliou e o idioma e portugues.
		 */
		if (prefs.getInt("avaliou", 0) != 8
				|| !Locale.getDefault().getDisplayLanguage().equals("português")) {
			/** Exibe popup */
			PnlTelaInicial.getInstance(getContext()).showPopup();
		}

	}
}
