// Stand-in for the multiplayer SDK (com.zenvovex.api): the service's own screens, which show nothing here
package com.zenvovex.api.operations;

import android.app.Activity;

public class SKUIManager {
	public enum eScreenType { MY_PROFILE }

	public void showScreen(Activity activity, eScreenType screenType) {
	}
}
