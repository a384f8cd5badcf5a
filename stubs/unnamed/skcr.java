// Stand-in for the multiplayer SDK's request queue (obfuscated skcr): the base URL and finished requests
package unnamed;

public class skcr {
	private static skcr instance = new skcr();
	private String baseUrl;

	public static skcr a() {
		return instance;
	}

	public void a(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	// a finished request leaves the queue; the stand-in queues nothing
	public void a(HttpRequestRunnable request) {
	}
}
