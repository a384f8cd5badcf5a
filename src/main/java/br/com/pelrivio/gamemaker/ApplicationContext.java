/*
 * Holds the game's fixed settings and the state the screens share, all reached through one lazily
 * made instance. The activity is stored here first, and LayoutUtils and the panels then read it
 * back to size views and change the screen. The game mode records whether a single or a
 * multiplayer game is running, and the panels switch it as the player moves between screens. The
 * level panel is built on demand from the stored activity, so setActivityPrincipal must come
 * before the first getAbstractFase.
 */
package br.com.pelrivio.gamemaker;

import android.app.Activity;
import android.media.MediaPlayer;

import br.com.pelrivio.labyrinthmouse.Maze;
import br.com.pelrivio.labyrinthmouse.PnlImplementacaoTela;

import com.scoreloop.client.android.core.model.Client;

/**
 * Settings and shared state of the game. Only one instance exists, created through getInstance.
 */
public class ApplicationContext {

	/**
	 * Switched to IS_MULTIPLAYER by PnlAbstractFase.initBoard, and back to IS_SINGLEPLAYER by a
	 * level button and by PnlTelaInicial.show.
	 */
	public enum GameMode {
		IS_SINGLEPLAYER, IS_MULTIPLAYER
	}

	private static ApplicationContext instance;

	/**
	 * Synchronized so two threads asking at the same time cannot each build their own instance.
	 */
	public static synchronized ApplicationContext getInstance() {
		if (instance == null) {
			instance = new ApplicationContext();
		}
		return instance;
	}

	/* Configuracoes do jogo. */
	private String nomeJogo = "Labyrinth Mouse";
	/**
	 * Fixed values read by the getters below; the class has no setter for any of them.
	 */
	private String idAdMob = "ca-app-pub-0000000000000000/0000000000";
	private String idScoreloop = "labyrinthmouse-game-id";
	private String idScoreLoopSecret = "labyrinthmouse-game-secret";
	private String urlFacebook = "https://play.google.com/store/apps/details?id=br.com.pelrivio.labyrinthmouse";
	private String urlImagemFacebbok = "https://pelrivio.com.br/labyrinthmouse/icone.png";
	private String applicationIdZenvovex = "labyrinthmouse";
	private String applicationKeyZenvovex = "labyrinthmouse-key";
	private String applicationSecretZenvovex = "labyrinthmouse-secret";
	private String applicationVersionZenvovex = "1.0";
	private int distributorIdZenvovex = 1;
	/** Portugues, Espanol e English. */
	private int quantidadeIdiomas = 3;
	/**
	 * Counted when the instance is made, so each maze design gives one button in PnlSelecaoFase.
	 * With the three designs in Maze, that is three levels.
	 */
	private int quantidadeFases = Maze.DESIGNS.length;
	public boolean amazon = false;

	/* Estado do jogo. */
	private Activity activityPrincipal;
	/**
	 * Stays null until it is set, which is why PnlTelaInicial.show checks it before playing.
	 */
	private MediaPlayer mediaPlayerBackground;
	private Client client;
	public boolean authenticated;
	private GameMode gameMode = GameMode.IS_SINGLEPLAYER;
	/**
	 * The field is public, so a direct read sees null until getAbstractFase has run once.
	 */
	public PnlAbstractFase abstractFase;

	public String getNomeJogo() {
		return nomeJogo;
	}

	public String getFlagNomeJogo() {
		return nomeJogo;
	}

	public String getIdAdMob() {
		return idAdMob;
	}

	public String getIdScoreloop() {
		return idScoreloop;
	}

	public String getIdScoreLoopSecret() {
		return idScoreLoopSecret;
	}

	public String getUrlFacebook() {
		return urlFacebook;
	}

	public String getUrlImagemFacebbok() {
		return urlImagemFacebbok;
	}

	public String getApplicationIdZenvovex() {
		return applicationIdZenvovex;
	}

	public String getApplicationKeyZenvovex() {
		return applicationKeyZenvovex;
	}

	public String getApplicationSecretZenvovex() {
		return applicationSecretZenvovex;
	}

	public String getApplicationVersionZenvovex() {
		return applicationVersionZenvovex;
	}

	public int getDistributorIdZenvovex() {
		return distributorIdZenvovex;
	}

	public int getQuantidadeIdiomas() {
		return quantidadeIdiomas;
	}

	public int getQuantidadeFases() {
		return quantidadeFases;
	}

	public Activity getActivityPrincipal() {
		return activityPrincipal;
	}

	public void setActivityPrincipal(Activity activityPrincipal) {
		this.activityPrincipal = activityPrincipal;
	}

	public MediaPlayer getMediaPlayerBackground() {
		return mediaPlayerBackground;
	}

	public void setMediaPlayerBackground(MediaPlayer mediaPlayerBackground) {
		this.mediaPlayerBackground = mediaPlayerBackground;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	/**
	 * The level panel of this game, made on the first call. The main thread and MainActivity's
	 * worker thread both ask for it, so it is made under the lock.
	 */
	public synchronized PnlAbstractFase getAbstractFase() {
		// The panel is built with the stored activity, which must already be set at this point.
		if (abstractFase == null) {
			abstractFase = PnlImplementacaoTela.getInstance(activityPrincipal);
		}
		return abstractFase;
	}
}
