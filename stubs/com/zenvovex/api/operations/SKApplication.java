// Stand-in for the multiplayer SDK (com.zenvovex.api): the application, its login and managers, on an in-process server
package com.zenvovex.api.operations;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvovex.api.listeners.SKListenerInterface;
import com.zenvovex.api.responses.SKStatusResponse;

public class SKApplication {
	private static SKApplication instance = new SKApplication();
	private static String playerName = "player";
	private static boolean initialized;
	static String currentUser;

	private SKUserManager userManager = new SKUserManager();
	private SKUIManager uiManager = new SKUIManager();
	private SKGameManager gameManager = new SKGameManager();

	public static SKApplication getInstance() {
		return instance;
	}

	public void init(Context context, String applicationId, String applicationKey, String applicationSecret,
			String applicationVersion, int distributorId) {
		initialized = true;
	}

	// signs in the device's player
	public void login(Context context, SKListenerInterface<SKStatusResponse> listener) {
		if (!initialized) {
			answer(listener, null, "Application not initialized");
			return;
		}
		currentUser = playerName;
		answer(listener, new SKStatusResponse("Logged in", "OK"), null);
	}

	public SKUserManager getUserManager() {
		return userManager;
	}

	public SKUIManager getUIManager() {
		return uiManager;
	}

	public SKGameManager getGameManager() {
		return gameManager;
	}

	// test hook: the name the device's player logs in with
	public static void setPlayerName(String name) {
		playerName = name;
	}

	// test hook: an empty server, nobody logged in, no init
	public static void reset() {
		playerName = "player";
		initialized = false;
		currentUser = null;
		SKTurnBasedTools.games.clear();
	}

	// the server's answer (error != null: onError), on the main looper
	static <T> void answer(final SKListenerInterface<T> listener, final T response, final String error) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (error != null) {
					listener.onError(new SKStatusResponse(error, "ERROR"));
				} else {
					listener.onResponse(response);
				}
			}
		});
	}
}
