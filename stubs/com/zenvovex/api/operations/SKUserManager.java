// Stand-in for the multiplayer SDK (com.zenvovex.api): the logged-in user
package com.zenvovex.api.operations;

public class SKUserManager {
	public String getCurrentUsername() {
		return SKApplication.currentUser;
	}
}
