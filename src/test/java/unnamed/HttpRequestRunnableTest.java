/*
 * Runs HttpRequestRunnable synchronously against a local JDK HttpServer on a free port, collecting
 * the message codes it sends to a main-looper Handler. executar() returns those codes together
 * with the request's answer, skcr's base URL and what SKApplicationData.a().i() gives, so a single
 * string shows that the newbaseurl and Set-Cookie response headers were taken up.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.zenvovex.api.operations.SKApplicationData;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestRunnableTest {
	List<String> vistos = new ArrayList<>();

	private String executar(skfd pedido) {
		List<Integer> sinais = new ArrayList<>();
		new HttpRequestRunnable(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				sinais.add(m.what);
			}
		}, pedido).run();
		// run() only posts its messages; idling the looper delivers them to handleMessage before
		// sinais is read.
		shadowOf(Looper.getMainLooper()).idle();
		return sinais + " " + pedido.getAnswer() + " " + skcr.a().getBaseUrl() + " " + SKApplicationData.a().i();
	}

	/** GET and POST: body, cookie and User-Agent sent, answer and headers taken, 0 then 2; refused: 0 then 1. */
	@Test
	public void pedidos() throws Exception {
		// Port 0 lets the system choose a free port, which getAddress() reads back for the URL.
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/", t -> {
			String m = t.getRequestMethod();
			// Each request is recorded as method, body, Cookie header and User-Agent, in arrival
			// order.
			vistos.add(m + " " + new String(t.getRequestBody().readAllBytes()) + " "
					+ t.getRequestHeaders().getFirst("Cookie") + " " + t.getRequestHeaders().getFirst("User-Agent"));
			t.getResponseHeaders().add("newbaseurl", "http://novo/" + m);
			t.getResponseHeaders().add("Set-Cookie", "s=" + m);
			// The body is "ok\n" plus the method, yet the answer reads okGET, so the line break is
			// not kept.
			byte[] b = ("ok\n" + m).getBytes();
			t.sendResponseHeaders(200, b.length);
			t.getResponseBody().write(b);
			t.close();
		});
		servidor.start();
		String url = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/x";
		SKApplicationData.a().setUserAgent("UA/1");
		SKApplicationData.a().a("s=1");
		assertEquals("[0, 2] okGET http://novo/GET s=GET", executar(new skfd(url, skfd.Method.GET, null, 5000)));
		assertEquals("[0, 2] okPOST http://novo/POST s=POST", executar(new skfd(url, skfd.Method.POST, "a=1", 5000)));
		// The GET had an empty body and the cookie s=1 set up front; the POST sent s=GET, the
		// value the GET's Set-Cookie left behind.
		assertEquals(List.of("GET  s=1 UA/1", "POST a=1 s=GET UA/1"), vistos);
		servidor.stop(0);
		// With the server stopped the connection fails: codes 0 then 1, a null answer, and the
		// base URL and cookie still as the POST left them.
		assertEquals("[0, 1] null http://novo/POST s=POST", executar(new skfd(url, skfd.Method.GET, null, 5000)));
	}
}
