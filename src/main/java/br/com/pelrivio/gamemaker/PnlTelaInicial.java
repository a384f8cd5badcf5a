/*
 * Start screen, whose buttons lead to level selection, multiplayer and ranking. It also carries
 * the running score total. show can be called from any thread. It sets single-player mode right
 * away and posts the screen change, the promotion image and the music to the UI thread. showPopup
 * posts a dialog asking the player to rate the game, and a yes opens the store page.
 */
package br.com.pelrivio.gamemaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.pelrivio.memoryfruits.R;

import com.scoreloop.client.android.core.demo.simple.GamePlayActivity;

/**
 * Start screen: play, multiplayer and ranking buttons, the promotion image and the rating popup.
 */
public class PnlTelaInicial extends RelativeLayout {

	private static PnlTelaInicial instance;
	/**
	 * Made once in the constructor, and added or removed as the promotion is shown or dismissed.
	 */
	public ImageView promocao;
	public boolean exibindoPromocao = false;
	/** Running total of the points, kept in the preferences by PnlAbstractFase. */
	public int totalScore;
	Button btnJogar, btnMultiplayer, btnRanking;

	private PnlTelaInicial(Context context) {
		super(context);
		setLayoutParams(LayoutUtils.getLayoutFullScreen());
		// Read only when the single instance is made. After that, PnlAbstractFase adds to this
		// field and saves it to the same key.
		totalScore = context.getSharedPreferences("gtlmemorygame",
				Context.MODE_PRIVATE).getInt("totalScore", 0);

		ImageView imagemFundo = new ImageView(context);
		imagemFundo.setLayoutParams(LayoutUtils.getLayoutFullScreen());
		imagemFundo.setBackgroundResource(R.drawable.inicial);
		addView(imagemFundo);

		// The three buttons stand 100 apart, at design heights 400, 500 and 600.
		btnJogar = LayoutUtils.adicionarBotao(this, R.string.jogar, 400, new OnClickListener() {
			public void onClick(View v) {
				LayoutUtils.showScreen(PnlSelecaoFase.getInstance(getContext()));
			}
		});
		btnMultiplayer = LayoutUtils.adicionarBotao(this, R.string.multiplayer, 500, new OnClickListener() {
			public void onClick(View v) {
				PnlMultiplayerInicial.getInstance(
						ApplicationContext.getInstance().getActivityPrincipal()).show();
			}
		});
		btnRanking = LayoutUtils.adicionarBotao(this, R.string.ranking, 600, new OnClickListener() {
			public void onClick(View v) {
				Activity activity = ApplicationContext.getInstance().getActivityPrincipal();
				// The ranking opens in an activity of its own, on top of the main one.
				activity.startActivity(new Intent(activity, GamePlayActivity.class));
			}
		});

		// A imagem de promocao sai com um toque.
		promocao = new ImageView(context);
		promocao.setLayoutParams(LayoutUtils.getLayoutFullScreen());
		promocao.setBackgroundResource(R.drawable.promocao);
		// acima dos botoes, que tem elevacao propria
		promocao.setElevation(100);
		promocao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A tap on the promotion takes it off the panel, so the buttons under it can be
				// reached again.
				removeView(promocao);
				exibindoPromocao = false;
			}
		});
	}

	public static synchronized PnlTelaInicial getInstance(Context context) {
		if (instance == null) {
			instance = new PnlTelaInicial(context);
		}
		return instance;
	}

	public void show() {
		show(false, false);
	}

	/** Ends any multiplayer mode and puts the panel on screen, on the UI thread, with the promotion and the music if asked. */
	public void show(final boolean exibirPromocao, final boolean tocarMusica) {
		// Runs at once on the caller's thread, before the posted screen change.
		ApplicationContext.getInstance().setGameMode(ApplicationContext.GameMode.IS_SINGLEPLAYER);
		// Posted because callers such as the language buttons can be on any thread, and views may
		// only change on the UI thread.
		ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
			public void run() {
				LayoutUtils.showScreen(PnlTelaInicial.this);
				if (exibirPromocao) {
					// addView fails for a view that already has a parent, so the image is added
					// only if it is not on the panel already.
					if (promocao.getParent() == null) {
						addView(promocao);
					}
					promocao.setVisibility(VISIBLE);
					exibindoPromocao = true;
				}
				MediaPlayer musica = ApplicationContext.getInstance().getMediaPlayerBackground();
				// Without a background player there is nothing to play. Looping is set on each
				// call, before start.
				if (tocarMusica && musica != null) {
					musica.setLooping(true);
					musica.start();
				}
			}
		});
	}

	/** Invites the player to rate the game in the store. */
	public void showPopup() {
		final Activity activity = ApplicationContext.getInstance().getActivityPrincipal();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setMessage(R.string.avaliar)
						.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The answer is saved before the store is opened, under the
								// "avaliou" key of the game's preferences. The "no" button just
								// closes the dialog.
								getContext().getSharedPreferences("gtlmemorygame",
										Context.MODE_PRIVATE).edit().putInt("avaliou", 8).commit();
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
										.parse("market://details?id=" + activity.getPackageName())));
							}
						}).setNegativeButton(R.string.nao, null).show();
			}
		});
	}
}
