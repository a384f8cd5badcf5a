/*
 * Launches the game: onCreate keeps the screen on, relaxes StrictMode and reads when the last
 * popup was shown. It registers itself and a background MediaPlayer in the ApplicationContext
 * singleton, shows a splash with a spinner, and creates a Scoreloop client when an id is
 * configured. A worker thread then builds the phase-selection panel and hands back to the UI
 * thread, which clears the splash and shows either the start screen or the language picker. Later
 * lifecycle callbacks toggle the current level's pause flag. The back key leads to a multiplayer
 * confirm dialog, closes the app from the start screen, or returns to the start screen.
 */
package br.com.pelrivio.gamemaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.pelrivio.memoryfruits.R;

import com.facebook.Session;
import com.google.analytics.tracking.android.EasyTracker;
import com.scoreloop.client.android.core.model.Client;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends Activity {

	/**
	 * Set to this activity in onCreate and used by the inner runnables and the back-key handler to
	 * reach the panel singletons.
	 */
	Context context;
	/**
	 * Created on the UI thread in onCreate; the worker thread's runnable later clears its
	 * drawables.
	 */
	ImageView splash;

	/**
	 * True when the stored last-popup date lies less than two hours before now; computed once in
	 * onCreate.
	 */
	boolean flagVaiExibirPopup = false;

	@Override
	public void onLowMemory() {
		// Ending the activity is the whole response to a low-memory warning.
		finish();
	}

	private Handler myHandler = new Handler();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		EasyTracker.getInstance(this).activityStart(this);

		/** Nao deixar a tela apagar. */
		try {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// The permissive policy lets the UI thread do disk and network access without
			// StrictMode flagging it.
			if (Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/** Verifica se já tem anuncio. */
		if (ApplicationContext.getInstance().getIdAdMob() == null
				|| ApplicationContext.getInstance().getIdAdMob().equals("")) {
			finish();
		}

		/* Teclas de volume controlam o som da musica. */
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		/* Inicia o context global. */
		context = this;
		// The date is stored as dd/MM/yyyy, so it parses to midnight of that day; for a date
		// stored as today the flag is true only until 02:00 local time. With nothing stored, the
		// empty default fails the length check and the flag stays false.
		SharedPreferences prefs = context.getSharedPreferences(
				"gtlmemorygame", Context.MODE_PRIVATE);
		String ultimaPostagem = prefs.getString("ultimoPopup", "");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		if (ultimaPostagem != null && ultimaPostagem.length() > 1) {
			try {
				Date dtUltimaPost = simpleDateFormat.parse(ultimaPostagem);

				Date dataAtual = new Date();

				long diferenca = dataAtual.getTime() - dtUltimaPost.getTime();

				// 2 * 3600 * 1000 is two hours in milliseconds, 7,200,000; a parse failure is
				// caught and leaves the flag false.
				if (diferenca < 2 * 3600 * 1000) {
					flagVaiExibirPopup = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!ApplicationContext.getInstance().amazon) {
			if (!flagVaiExibirPopup
					&& Locale.getDefault().getDisplayLanguage().equals(
							"português")) {
				
			}
		}

		// tira a nome da barra de titulo
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// faz a aplicação ser full screen

		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Insere a activitu principal.
		ApplicationContext.getInstance().setActivityPrincipal(this);

		// Inicia a musicas
		MediaPlayer mediaPlayer = MediaPlayer.create(this.context, R.raw.som1);
		ApplicationContext.getInstance().setMediaPlayerBackground(mediaPlayer);

		// insere a splash junto com o cabeçalho de aguarde.
		ApplicationContext.getInstance().getActivityPrincipal()
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Because onCreate runs on the UI thread, runOnUiThread executes this
						// block at once, so splash is assigned before the worker thread below
						// starts and reads it; the activity must already be registered as
						// principal, which happens just above.
						splash = new ImageView(context);
						splash.setLayoutParams(LayoutUtils
								.getLayoutFullScreen());
						splash.setBackgroundResource(R.drawable.splash);

						ProgressBar progressBar = new ProgressBar(context);
						progressBar.setIndeterminate(true);
						progressBar.setLayoutParams(LayoutUtils
								.getRelativeLayout(100, 100, 190, 600));

						// Landscape replaces the spinner's portrait placement.
						if (LayoutUtils.isLandscape()) {
							progressBar.setLayoutParams(LayoutUtils
									.getRelativeLayout(100, 100, 350, 360));

						}

						TextView titulo = new TextView(context);
						titulo.setLayoutParams(LayoutUtils.getRelativeLayout(
								480, 50, 0, 710));
						titulo.setTypeface(Typeface.DEFAULT_BOLD);
						titulo.setText(R.string.carregando);
						titulo.setTextSize(20);
						titulo.setGravity(Gravity.CENTER_HORIZONTAL);
						titulo.setTextColor(Color.WHITE);

						RelativeLayout containerFundo = new RelativeLayout(
								context);
						containerFundo.setLayoutParams(LayoutUtils
								.getLayoutFullScreen());
						containerFundo.addView(splash);
						containerFundo.addView(progressBar);
						containerFundo.addView(titulo);
						LayoutUtils.showScreen(containerFundo);
					}
				});

		/* Inicia o scoreloop quando houver id configurado. */
		if (ApplicationContext.getInstance().getIdScoreloop() != null) {
			// The client is built only when an id is configured; the secret is read without its
			// own check.
			Client client = new Client(this, ApplicationContext.getInstance()
					.getIdScoreloop(), ApplicationContext.getInstance()
					.getIdScoreLoopSecret(), null);
			ApplicationContext.getInstance().setClient(client);
		}

		Thread thread = new Thread() {

			@Override
			public void run() {
				// The worker thread needs its own Looper so code run here that creates a Handler
				// does not throw; building the phase-selection panel here keeps that work off the
				// UI thread.
				Looper.prepare(); // For Preparing Message Pool for the child
									// Thread

				PnlSelecaoFase.getInstance(context);

				try {
					Thread.sleep(000);
				} catch (InterruptedException e) {

				}
				ApplicationContext.getInstance().getActivityPrincipal()
						.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Dropping both drawables releases the splash image before the
								// next screen is shown.
								splash.setBackgroundDrawable(null);
								splash.setImageBitmap(null);

								// caso so tenha 1 idiomas inicia a tela de
								// abertura.
								if (ApplicationContext.getInstance()
										.getQuantidadeIdiomas() == 1) {
									// With one language the start screen opens directly; otherwise
									// the language picker is shown first.
									PnlTelaInicial.getInstance(context).show(
											true, true);
								} else {
									// Tela de selecao de idiomas.
									LayoutUtils
											.showScreen(PnlSelecionarIdioma
													.getInstance(context));
								}
							}

						});

			}
		};
		thread.start();
	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onPause() {
		// Flags the current level as paused while the activity is in the background; onResume
		// clears the flag again.
		ApplicationContext.getInstance().getAbstractFase().pause = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		ApplicationContext.getInstance().getAbstractFase().pause = false;
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int codigoTecla, KeyEvent evento) {
		// Starts true so every back-key path reports the event as consumed.
		boolean resultado = true;
		// se o botao apertado foi o 'voltar' fecha a apicacao
		if (codigoTecla == KeyEvent.KEYCODE_BACK) {

			// The promotion view is removed and hidden on every back press; the exibindoPromocao
			// branch repeats this and also clears the flag.
			PnlTelaInicial.getInstance(context).removeView(
					PnlTelaInicial.getInstance(context).promocao);
			PnlTelaInicial.getInstance(context).promocao
					.setVisibility(View.INVISIBLE);
			if (PnlTelaInicial.getInstance(context).exibindoPromocao) {
				PnlTelaInicial.getInstance(context).removeView(
						PnlTelaInicial.getInstance(context).promocao);
				PnlTelaInicial.getInstance(context).promocao
						.setVisibility(View.INVISIBLE);
				PnlTelaInicial.getInstance(context).exibindoPromocao = false;
			}

			// In a multiplayer game the player's answer decides; otherwise the screen check below
			// runs.
			if (ApplicationContext.getInstance().getGameMode() == ApplicationContext.GameMode.IS_MULTIPLAYER) {
				// Yes pauses the level, ignoring any failure, and returns to the start screen; No
				// only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.sair).setMessage(R.string.jogandomultiplayer)
						.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								try {
								ApplicationContext.getInstance().getAbstractFase().setOnPause(true);
								} catch (Exception e) {

								}
								PnlTelaInicial.getInstance(context).show(
										false, false);
							}
						}).setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
				builder.show();
			} else if (LayoutUtils.getContentView() == PnlTelaInicial
					.getInstance(context)) {
				// Back on the start screen ends the activity and then the whole process with
				// System.exit.
				ApplicationContext.getInstance().getActivityPrincipal().finish();
				System.exit(0);
			} else {
				// From any other screen the level is paused and the start screen shown.
				ApplicationContext.getInstance().getAbstractFase()
						.setOnPause(true);
				PnlTelaInicial.getInstance(context).show(false, false);
			}
		} else {
			// se nao chamar o super a aplicaçãp nao fecha quando tecla 'voltar'
			// for pressionada
			resultado = super.onKeyDown(codigoTecla, evento);
		}
		return resultado;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Forwards the result to the active Facebook session so a login flow started from this
			// activity can complete; any exception is printed and ignored.
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
