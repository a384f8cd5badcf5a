// Stand-in for the multiplayer SDK (com.zenvovex.api): the client's kept data, cookie and User-Agent
package com.zenvovex.api.operations;

public class SKApplicationData {
	private static SKApplicationData instance = new SKApplicationData();
	private String cookies = "";
	private String userAgent = "";

	public static SKApplicationData a() {
		return instance;
	}

	public void a(String cookies) {
		this.cookies = cookies;
	}

	public String i() {
		return cookies;
	}

	public String m() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
}
