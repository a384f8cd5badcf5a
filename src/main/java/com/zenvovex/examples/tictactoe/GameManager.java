/*
 * Runs one online turn-based match between the local player and an opponent through
 * SKTurnBasedTools, driving the board panel taken from ApplicationContext. createGame, joinGame or
 * a game picked in the lobby all end in handleStartResponse, which records the game id, works out
 * owner and guest and who moves first, and has the owner send a ready event. From then on every
 * server event arrives through mMoveListener into handleOpponentMove, while local moves enter
 * through handleMyMove. Both paths meet in the synchronized handleMove, which flips mMyTurn and
 * sends the matching event. One eagerly created instance holds all this state, so only one match
 * is tracked at a time.
 */
package com.zenvovex.examples.tictactoe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.widget.AbsoluteLayout;

import br.com.pelrivio.gamemaker.ApplicationContext;
import br.com.pelrivio.gamemaker.LayoutUtils;
import br.com.pelrivio.gamemaker.PnlAbstractFase;
import br.com.pelrivio.gamemaker.PnlTelaInicial;

import com.zenvovex.api.listeners.SKListenerInterface;
import com.zenvovex.api.operations.SKApplication;
import com.zenvovex.api.operations.SKTurnBasedTools;
import com.zenvovex.api.responses.SKGameMoveResponse;
import com.zenvovex.api.responses.SKGameStartedResponse;
import com.zenvovex.api.responses.SKStatusResponse;
import com.zenvovex.api.responses.SKTurnbasedGameChosenResponse;

public class GameManager {
	/**
	 * Built when the class loads, and the constructor and the mVibrator initializer read
	 * ApplicationContext, so the main activity and the phase panel must already be set there
	 * before GameManager is first touched.
	 */
	private static GameManager mInstance = new GameManager();

	public static GameManager getInstance() {
		return mInstance;
	}

	/**
	 * Null before a match starts and after onBackKeyPress; onBackKeyPress uses that null to choose
	 * between quitting a running game and ending a pending one.
	 */
	private String mGameId;

	private boolean mIsGameOwner;

	private PnlAbstractFase mBoardUI;

	private SKTurnBasedTools mTurnbasedTools;
	
	/**
	 * True while the local player may move; set at start by handleStartResponse and flipped by
	 * handleMove after every move.
	 */
	public boolean mMyTurn;

	/**
	 * Set only by onBackKeyPress and cleared at each game start; it silences the error dialog in
	 * mMoveListener.onError and makes quitGame show its exit message instead.
	 */
	private boolean mIsBackPressed;

	/**
	 * One listener is passed to every makeMove that expects a reply, so all server answers, the
	 * opponent's moves included, arrive here.
	 */
	private SKListenerInterface<SKGameMoveResponse> mMoveListener = new SKListenerInterface<SKGameMoveResponse>() {
		@Override
		public void onResponse(SKGameMoveResponse response) {
			SKTurnBasedTools.eTBGameState gameState = response.getGameState();
			String gameId = response.getGameId();
			String payload = response.getPayload();
			String chatline = response.getChatLine();
			handleOpponentMove(gameState, gameId, payload,
					chatline);
		}


		// Any error abandons the match by sending quit; when the user left with back, quitGame has
		// already shown its own dialog, so this one is skipped.
		@Override
		public void onError(SKStatusResponse response) {	
			quitGame();
			if (!mIsBackPressed) {
				showFinalDialog("Oops", response.getStatusMessage()+" "+response.getType());
			}
		}
	};
	
	private String myName;
	
	private String opponentName;
	
	private GameManager() {
		mTurnbasedTools = SKApplication.getInstance().getGameManager().getTurnBasedTools();
		mBoardUI = ApplicationContext.getInstance().getAbstractFase();
	}

	public void createGame(int fee, String gameDescription, String gameSettings) {
		mTurnbasedTools.createGame(fee, gameDescription, gameSettings, new SKListenerInterface<SKGameStartedResponse>() {

			@Override
			public void onResponse(SKGameStartedResponse response) {
				handleStartResponse(response);

			}

			@Override
			public void onError(SKStatusResponse response) {
				System.out.println("ERRO AO CRIAR JOGO");
				System.out.println(response.getStatusMessage());
				showFinalDialog("Oops", "Could not create the game. Please try again.");
			}
		});
	}

	public void joinGame(String gameId) {
		mTurnbasedTools.joinGame(gameId, new SKListenerInterface<SKGameStartedResponse>() {

			@Override
			public void onResponse(SKGameStartedResponse response) {
				handleStartResponse(response);
				
			}

			@Override
			public void onError(SKStatusResponse response) {
				System.out.println("ERRO AO ENTRAR NO JOGO");
		
				System.out.println(response.getStatusMessage());
				showFinalDialog("Oops", "Could not join the game. Please try again.");
			}
		});
	}

	/**
	 * Shared by the create and join paths. Example: owner "a", guest "b", current user "b": myName
	 * becomes "b", opponentName "a", not owner, mMyTurn true, so the guest moves first and gets
	 * enabled buttons.
	 */
	private void handleStartResponse(SKGameStartedResponse response) {
		// Cleared so the opponent's ID chatline is read again for this match.
		jaSetouFacebook = false;
		mGameId = response.getGameId();
		mIsBackPressed = false;
		myName = response.getOwner().getUserName();
		opponentName = response.getGuest().getUserName();

		String ownerName = response.getOwner().getUserName();
		String currentUserName = SKApplication.getInstance().getUserManager().getCurrentUsername();

		// quando chegar aqui, deve ser para comecar o jogo.
		// entao, o dono envia mensagem de ready_to_play.
		System.out.println("ownerName "+ownerName);
		System.out.println("currentUserName "+currentUserName);
		// Only the owner sends READY_TO_PLAY, with its own "ID|id|name" chatline so the other side
		// can fill its second-player fields, and then waits for the guest's first move.
		if (ownerName.equals(currentUserName)) {
			String chatline = "ID|"+mBoardUI.getFacebookId1()+"|"+mBoardUI.getNomeFacebook1();
			String payload = "";
			mTurnbasedTools.makeMove(response.getGameId(), SKTurnBasedTools.eTBGameEvent.GAME_EVENT_READY_TO_PLAY, payload, chatline, mMoveListener);
			mIsGameOwner = true;
			mMyTurn = false;
		}else {
			myName = response.getGuest().getUserName();
			opponentName = ownerName;
			mIsGameOwner = false;
			mMyTurn = true;
		}
		
		mVibrator.vibrate(500);
		mBoardUI.initBoard();
		
		// Runs after initBoard, so the fresh board's buttons follow mMyTurn.
		mBoardUI.habilitarBotoes(mMyTurn);
	}
	
	
	public boolean ismMyTurn() {
		return mMyTurn;
	}

	public void quitGame() {
		String payload = "";
		String chatline = "";
		mTurnbasedTools.makeMove(mGameId, SKTurnBasedTools.eTBGameEvent.GAME_EVENT_QUIT_GAME, payload, chatline, null);
		if (mIsBackPressed) {
			showFinalDialog(ApplicationContext.getInstance().getNomeJogo(), "Você saiu do jogo");
		}
	}

	private void terminatePendingGame() {
		mTurnbasedTools.terminatePendingGame(new SKListenerInterface<SKStatusResponse>() {
			@Override
			public void onResponse(SKStatusResponse response) {
			}

			@Override
			public void onError(SKStatusResponse response) {
				showFinalDialog(ApplicationContext.getInstance().getNomeJogo(), "Ocorreu um erro inesperado");
			}
		});
	}

	/**
	 * mGameId is cleared afterwards, so a later back press goes to terminatePendingGame rather
	 * than sending quit again.
	 */
	public void onBackKeyPress() {
		mIsBackPressed = true;
		if (mGameId != null) {
			quitGame();
		} else {
			terminatePendingGame();
		}
		mGameId = null;
	}
	
	
	Vibrator mVibrator =  (Vibrator) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Context.VIBRATOR_SERVICE);
	
	boolean jaSetouFacebook = false;
	
	private void handleOpponentMove(SKTurnBasedTools.eTBGameState gameState,
			String gameId, String payload, String chatline) {
		System.out.println("*****************************************"+payload);
		// The opponent's identity is read at most once per match, only from an "ID" chatline and
		// only while the second id is still empty. The -1 limit keeps empty fields, so "ID||b"
		// splits into ["ID","","b"].
		if (!jaSetouFacebook && chatline!=null && chatline.startsWith("ID") && (mBoardUI.getFacebookId2()==null || mBoardUI.getFacebookId2().equals(""))) {
			jaSetouFacebook = true;
			System.out.println(chatline+"*****************************************");
			String[] retorno = chatline.split("\\|", -1);
			mBoardUI.setFacebookId2(retorno[1]);
			mBoardUI.setNomeFacebook2(retorno[2]);
		}
		
		// ARE_YOU_HERE is answered with STILL_HERE, echoing the received chatline; end states show
		// the result dialog, and any other state is reported as an error.
		switch (gameState) {
		case GAME_STATE_ARE_YOU_HERE:
			String myPayload = "";
			mTurnbasedTools.makeMove(gameId, SKTurnBasedTools.eTBGameEvent.GAME_EVENT_STILL_HERE, myPayload, chatline, mMoveListener);
			break;
		case GAME_STATE_LOST:
			showFinalDialog(ApplicationContext.getInstance().getNomeJogo(), "Você perdeu!");
			break;
		case GAME_STATE_TIED:
			showFinalDialog(ApplicationContext.getInstance().getNomeJogo(), "É um empate!");
			break;
		case GAME_STATE_WON:
			showFinalDialog(ApplicationContext.getInstance().getNomeJogo(), "Você venceu!");
			break;
		case GAME_STATE_IN_PROGRESS:
			// A payload starting with "ID" is not drawn as a move. After a drawn move mMyTurn is
			// true, so the buttons are enabled, the progress dialog is closed and the phase panel
			// is set again as content at the scaled 480x800 size.
			if (!payload.startsWith("ID")) {
				handleMove(gameId, payload, ePlayer.OPPONENT);
				mBoardUI.habilitarBotoes(mMyTurn);
				mVibrator.vibrate(200);
				if (mBoardUI.mProgressDialog!=null) {
					mBoardUI.mProgressDialog.dismiss();
				}
				
				ApplicationContext.getInstance().getActivityPrincipal().setContentView(ApplicationContext.getInstance().getAbstractFase(),
						new AbsoluteLayout.LayoutParams(LayoutUtils.getLarguraEscalada(480),LayoutUtils.getAlturaEscalada(800),0,0));
			}
			break;
		default:
			showFinalDialog(ApplicationContext.getInstance().getNomeJogo(), "Aconteceu um erro inesperado. Tente jogar novamente");
			break;
		}

	}

	/**
	 * Uses the current mGameId, so it only reaches the right match after handleStartResponse.
	 */
	public void handleMyMove(String move) {
		handleMove(mGameId, move, ePlayer.ME);
	}

	/**
	 * Synchronized on the instance, so a local move and an opponent move are handled one after the
	 * other. Only opponent moves are drawn here. End states send a claim event; IN_PROGRESS sends
	 * MAKING_MOVE only for local moves, so an opponent move is never echoed back. Every outgoing
	 * event carries our ID chatline.
	 */
	private synchronized void handleMove(String gameId, String move, ePlayer player) {
		if (player == ePlayer.OPPONENT) {
			mBoardUI.drawMoveMultiplayer(move);
		}

		SKTurnBasedTools.eTBGameState gameState = updateMove(player);
		if (player == ePlayer.OPPONENT) {
			mMyTurn = true;
		}else if (player == ePlayer.ME){
			mMyTurn = false;
		}
		String payload = move;
		String chatLine = "ID|"+mBoardUI.getFacebookId1()+"|"+mBoardUI.getNomeFacebook1();
		switch (gameState) {
		case GAME_STATE_LOST:
			mTurnbasedTools.makeMove(gameId,
					SKTurnBasedTools.eTBGameEvent.GAME_EVENT_CLAIM_LOSE, payload, chatLine,
					mMoveListener);

			break;

		case GAME_STATE_TIED:
			mTurnbasedTools.makeMove(gameId,
					SKTurnBasedTools.eTBGameEvent.GAME_EVENT_CLAIM_TIE, payload, chatLine,
					mMoveListener);
			break;

		case GAME_STATE_WON:
			mTurnbasedTools.makeMove(gameId,
					SKTurnBasedTools.eTBGameEvent.GAME_EVENT_CLAIM_WIN, payload, chatLine,
					mMoveListener);
			break;

		case GAME_STATE_IN_PROGRESS:
			if (player == ePlayer.ME) {
				mTurnbasedTools.makeMove(gameId,
						SKTurnBasedTools.eTBGameEvent.GAME_EVENT_MAKING_MOVE, payload, chatLine,
						mMoveListener);
			}
			break;
		}
	}

	public enum ePlayer {
		NONE, OPPONENT, ME
	};

	/**
	 * Always returns IN_PROGRESS for any player, so in handleMove only the MAKING_MOVE branch is
	 * ever taken.
	 */
	private SKTurnBasedTools.eTBGameState updateMove(ePlayer player) {
		return SKTurnBasedTools.eTBGameState.GAME_STATE_IN_PROGRESS;
	}

	/**
	 * The OK button closes the phase panel's progress dialog if one exists and returns to the
	 * start screen with PnlTelaInicial.show(false, true).
	 */
	public synchronized void showFinalDialog(String titulo, String texto) {
		AlertDialog.Builder alert = new AlertDialog.Builder(ApplicationContext.getInstance().getActivityPrincipal());
		alert.setTitle(titulo);
		alert.setMessage(texto);
		alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
				ApplicationContext.getInstance().getAbstractFase().mProgressDialog.dismiss();
				}catch (Exception e) {
					// the progress dialog may not exist; nothing to dismiss then
				}
				PnlTelaInicial.getInstance(ApplicationContext.getInstance().getActivityPrincipal()).show(false, true);
			}
		});
		alert.show();
	}

	public String getMyName() {
		return myName;
	}

	public String getOpponentName() {
		return opponentName;
	}

	/**
	 * A game chosen in the lobby is joined and reaches handleStartResponse; a lobby error goes
	 * straight back to the start screen.
	 */
	public void showLobby() {
		SKApplication.getInstance().getGameManager().getTurnBasedTools().showGamesLobby(
				ApplicationContext.getInstance().getActivityPrincipal(), new SKListenerInterface<SKTurnbasedGameChosenResponse>() {

					@Override
					public void onError(SKStatusResponse sksr) {
						PnlTelaInicial.getInstance(ApplicationContext.getInstance().getActivityPrincipal()).show(false, true);
					}

					@Override
					public void onResponse(SKTurnbasedGameChosenResponse t) {
						joinGame(t.getGameId());
					}
				});
	}

	public boolean ismIsGameOwner() {
		return mIsGameOwner;
	}

	public void setmIsGameOwner(boolean mIsGameOwner) {
		this.mIsGameOwner = mIsGameOwner;
	}

}
