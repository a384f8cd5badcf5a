// Stand-in for the multiplayer SDK (com.zenvovex.api): the listener every answer of the service goes to
package com.zenvovex.api.listeners;

import com.zenvovex.api.responses.SKStatusResponse;

public interface SKListenerInterface<T> {
	void onResponse(T response);

	void onError(SKStatusResponse response);
}
