// Stand-in for the multiplayer SDK (com.zenvovex.api): the app's turn-based tools, played by the logged-in user
package com.zenvovex.api.operations;

public class SKGameManager {
	private SKTurnBasedTools turnBasedTools = new SKTurnBasedTools(null);

	public SKTurnBasedTools getTurnBasedTools() {
		return turnBasedTools;
	}
}
