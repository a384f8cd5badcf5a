// Stand-in for the multiplayer SDK's request (obfuscated skfd): URL, method, body, timeout and the answer's body
package unnamed;

public class skfd {
	public enum Method { GET, POST, PUT, DELETE }

	private String url;
	private Method method;
	private String body;
	private int timeout;
	private String answer;

	public skfd(String url, Method method, String body, int timeout) {
		this.url = url;
		this.method = method;
		this.body = body;
		this.timeout = timeout;
	}

	public String a() {
		return url;
	}

	// called before sending
	public void e() {
	}

	public Method g() {
		return method;
	}

	public String f() {
		return body;
	}

	public int h() {
		return timeout;
	}

	public void a(String answer) {
		this.answer = answer;
	}

	public String getAnswer() {
		return answer;
	}
}
