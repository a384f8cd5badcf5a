// Stand-in for the multiplayer SDK (com.zenvovex.api): the game picked in the lobby
package com.zenvovex.api.responses;

public class SKTurnbasedGameChosenResponse {
	private String gameId;

	public SKTurnbasedGameChosenResponse(String gameId) {
		this.gameId = gameId;
	}

	public String getGameId() {
		return gameId;
	}
}
