// Stand-in for the multiplayer SDK (com.zenvovex.api): a game started, with its owner and guest
package com.zenvovex.api.responses;

public class SKGameStartedResponse {
	public static class Player {
		private String userName;

		Player(String userName) {
			this.userName = userName;
		}

		public String getUserName() {
			return userName;
		}
	}

	private String gameId;
	private Player owner;
	private Player guest;

	public SKGameStartedResponse(String gameId, String owner, String guest) {
		this.gameId = gameId;
		this.owner = new Player(owner);
		this.guest = new Player(guest);
	}

	public String getGameId() {
		return gameId;
	}

	public Player getOwner() {
		return owner;
	}

	public Player getGuest() {
		return guest;
	}
}
