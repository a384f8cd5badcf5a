// Stand-in for the multiplayer SDK (com.zenvovex.api): the opponent's move as the player sees it
package com.zenvovex.api.responses;

import com.zenvovex.api.operations.SKTurnBasedTools;

public class SKGameMoveResponse {
	private SKTurnBasedTools.eTBGameState gameState;
	private String gameId;
	private String payload;
	private String chatLine;

	public SKGameMoveResponse(SKTurnBasedTools.eTBGameState gameState, String gameId, String payload, String chatLine) {
		this.gameState = gameState;
		this.gameId = gameId;
		this.payload = payload;
		this.chatLine = chatLine;
	}

	public SKTurnBasedTools.eTBGameState getGameState() {
		return gameState;
	}

	public String getGameId() {
		return gameId;
	}

	public String getPayload() {
		return payload;
	}

	public String getChatLine() {
		return chatLine;
	}
}
