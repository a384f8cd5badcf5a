// Stand-in for the multiplayer SDK (com.zenvovex.api): a status answer, "OK" or "ERROR" with a message
package com.zenvovex.api.responses;

public class SKStatusResponse {
	private String statusMessage;
	private String type;

	public SKStatusResponse(String statusMessage, String type) {
		this.statusMessage = statusMessage;
		this.type = type;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public String getType() {
		return type;
	}
}
