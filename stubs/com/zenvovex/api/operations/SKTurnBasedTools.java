// Stand-in for the multiplayer SDK (com.zenvovex.api): turn-based games on the server every user in the process shares
package com.zenvovex.api.operations;

import android.app.Activity;

import com.zenvovex.api.listeners.SKListenerInterface;
import com.zenvovex.api.responses.SKGameMoveResponse;
import com.zenvovex.api.responses.SKGameStartedResponse;
import com.zenvovex.api.responses.SKStatusResponse;
import com.zenvovex.api.responses.SKTurnbasedGameChosenResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class SKTurnBasedTools {
	public enum eTBGameState {
		GAME_STATE_ARE_YOU_HERE, GAME_STATE_LOST, GAME_STATE_TIED, GAME_STATE_WON, GAME_STATE_IN_PROGRESS
	}

	// each event with the state the opponent gets (null: it reaches nobody)
	public enum eTBGameEvent {
		GAME_EVENT_READY_TO_PLAY(null), GAME_EVENT_QUIT_GAME(eTBGameState.GAME_STATE_WON),
		GAME_EVENT_STILL_HERE(null), GAME_EVENT_CLAIM_LOSE(eTBGameState.GAME_STATE_WON),
		GAME_EVENT_CLAIM_TIE(eTBGameState.GAME_STATE_TIED), GAME_EVENT_CLAIM_WIN(eTBGameState.GAME_STATE_LOST),
		GAME_EVENT_MAKING_MOVE(eTBGameState.GAME_STATE_IN_PROGRESS);

		final eTBGameState opponentState;

		eTBGameEvent(eTBGameState opponentState) {
			this.opponentState = opponentState;
		}
	}

	// a game on the server; the last move sent is readable by a test
	public static class Game {
		public final String id;
		public final String owner;
		public String guest;
		public eTBGameEvent lastEvent;
		public String lastPayload;
		public String lastChatLine;
		SKListenerInterface<SKGameStartedResponse> ownerListener;
		Map<String, SKListenerInterface<SKGameMoveResponse>> waiting = new HashMap<String, SKListenerInterface<SKGameMoveResponse>>();
		Map<String, LinkedList<SKGameMoveResponse>> kept = new HashMap<String, LinkedList<SKGameMoveResponse>>();

		Game(String id, String owner, SKListenerInterface<SKGameStartedResponse> ownerListener) {
			this.id = id;
			this.owner = owner;
			this.ownerListener = ownerListener;
		}

		void send(String user, SKGameMoveResponse move) {
			if (!kept.containsKey(user)) {
				kept.put(user, new LinkedList<SKGameMoveResponse>());
			}
			kept.get(user).add(move);
			deliver(user);
		}

		// the oldest kept move goes to the user's waiting listener, if any
		void deliver(String user) {
			LinkedList<SKGameMoveResponse> moves = kept.get(user);
			if (waiting.get(user) != null && moves != null && !moves.isEmpty()) {
				SKApplication.answer(waiting.remove(user), moves.removeFirst(), null);
			}
		}
	}

	static Map<String, Game> games = new LinkedHashMap<String, Game>();
	private static int nextId = 1;

	private String user;

	// test hook: tools playing for the given user (the app's have null: the logged-in user)
	public SKTurnBasedTools(String user) {
		this.user = user;
	}

	private String user() {
		return user != null ? user : SKApplication.currentUser;
	}

	public void createGame(int fee, String description, String settings, SKListenerInterface<SKGameStartedResponse> listener) {
		if (user() == null) {
			SKApplication.answer(listener, null, "Not logged in");
			return;
		}
		String id = "game" + nextId++;
		games.put(id, new Game(id, user(), listener));
	}

	public void joinGame(String gameId, SKListenerInterface<SKGameStartedResponse> listener) {
		String me = user();
		Game game = games.get(gameId);
		if (me == null || game == null || game.guest != null || game.owner.equals(me)) {
			SKApplication.answer(listener, null, "Game not available");
			return;
		}
		game.guest = me;
		SKGameStartedResponse started = new SKGameStartedResponse(gameId, game.owner, me);
		SKApplication.answer(listener, started, null);
		SKApplication.answer(game.ownerListener, started, null);
	}

	// sends the event to the opponent; the listener waits for the opponent's next move
	public void makeMove(String gameId, eTBGameEvent event, String payload, String chatLine,
			SKListenerInterface<SKGameMoveResponse> listener) {
		String me = user();
		Game game = games.get(gameId);
		if (game == null || me == null || !me.equals(game.owner) && !me.equals(game.guest)) {
			SKApplication.answer(listener, null, "Not in this game");
			return;
		}
		game.lastEvent = event;
		game.lastPayload = payload;
		game.lastChatLine = chatLine;
		String opponent = me.equals(game.owner) ? game.guest : game.owner;
		if (event.opponentState != null && opponent != null) {
			game.send(opponent, new SKGameMoveResponse(event.opponentState, gameId, payload, chatLine));
		}
		game.waiting.put(me, listener);
		game.deliver(me);
	}

	public void terminatePendingGame(SKListenerInterface<SKStatusResponse> listener) {
		boolean closed = false;
		for (Iterator<Game> it = games.values().iterator(); it.hasNext();) {
			Game game = it.next();
			if (game.guest == null && game.owner.equals(user())) {
				it.remove();
				closed = true;
			}
		}
		if (closed) {
			SKApplication.answer(listener, new SKStatusResponse("Game closed", "OK"), null);
		} else {
			SKApplication.answer(listener, null, "No pending game");
		}
	}

	// the lobby: the oldest open game of another user
	public void showGamesLobby(Activity activity, SKListenerInterface<SKTurnbasedGameChosenResponse> listener) {
		for (Game game : games.values()) {
			if (game.guest == null && !game.owner.equals(user())) {
				SKApplication.answer(listener, new SKTurnbasedGameChosenResponse(game.id), null);
				return;
			}
		}
		SKApplication.answer(listener, null, "No open game");
	}

	// test hook: asks the user ARE_YOU_HERE in the game (kept until the user waits)
	public static void askAreYouHere(String gameId, String user) {
		games.get(gameId).send(user, new SKGameMoveResponse(eTBGameState.GAME_STATE_ARE_YOU_HERE, gameId, "", ""));
	}

	// test hook: a game on the server, null if none
	public static Game getGame(String gameId) {
		return games.get(gameId);
	}
}
