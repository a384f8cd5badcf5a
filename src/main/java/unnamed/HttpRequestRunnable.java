/*
 * Performs one HTTP request described by a skfd object on whatever thread runs it, and reports to
 * a Handler with message codes. It sends 0 before starting, 2 after the response body has been
 * passed to request.a(String), and 1 if anything throws. Response headers can update a stored base
 * URL and cookies before the body is read. The request's method picks the HTTP verb, and POST and
 * PUT send request.f() as a form-encoded body.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.zenvovex.api.operations.SKApplicationData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.InvalidParameterException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

public class HttpRequestRunnable implements Runnable {
        private Handler handler;
        private skfd request = null;
        public HttpRequestRunnable(Handler handler, skfd request) {
            this.handler = handler;
            this.request = request;
        }

        /**
         * Handles the newbaseurl and set-cookie headers on the server response.
         *
         * @param response  The server response.
         */
        public void handleHeaders(HttpResponse response) {

            // check the headers...
            Header [] headers = response.getAllHeaders();

            // A null header array is skipped. Names are compared lower-cased, so "NewBaseURL" and
            // "Set-Cookie" match in any case. Each set-cookie header is passed on separately, in
            // the order the response lists them.
            if (headers != null) {

                // loop over each header...
                for (Header header: headers) {

                    // if this header is not valid, continue to the next header...
                    String headerName = header.getName();
                    if (headerName == null) {
                        continue;
                    }

                    // if this is a newbaseurl header
                    if (headerName.toLowerCase().equals("newbaseurl")) {

                        // get the new base URL
                        String newBaseURL = header.getValue();
                        skcr.a().a(newBaseURL);

                        // log this
                        skez.a("New base URL value: " + newBaseURL, 8, true);
                    } else if (headerName.toLowerCase().equals("set-cookie")) {
                        String cookiesStr = header.getValue();
                        SKApplicationData.a().a(cookiesStr);
                        skez.a("New cookie value received", 8, true);
                    }
                }
            }
        }


        @Override
        public void run() {
            // Code 0 goes out before the client exists, so the handler always gets it first, even
            // when the request later fails.
            handler.sendMessage(Message.obtain(handler, 0));
            HttpClient client = new DefaultHttpClient();
            // The value from request.h() becomes the socket read timeout on a new
            // DefaultHttpClient, so no connection is shared between runs.
            HttpConnectionParams.setSoTimeout(client.getParams(), request.h());
            try {
                HttpUriRequest httpRequest;
                String url = request.a();
                request.e();
                // An unknown method throws InvalidParameterException, which the catch below turns
                // into code 1, just like a network failure.
                switch (request.g()) {
                    case GET:
                        httpRequest = new HttpGet(url);
                        break;
                    case POST:
                        httpRequest = new HttpPost(url);
                        httpRequest.setHeader("Content-Type",
                                "application/x-www-form-urlencoded");
                        ((HttpPost) httpRequest).setEntity(new StringEntity(request.f()));
                        break;
                    case PUT:
                        httpRequest = new HttpPut(url);
                        httpRequest.setHeader("Content-Type",
                                "application/x-www-form-urlencoded");
                        ((HttpPut) httpRequest).setEntity(new StringEntity(request.f()));
                        break;
                    case DELETE:
                        httpRequest = new HttpDelete(url);
                        break;
                    default:
                        throw new InvalidParameterException();
                }

                // grab the custom User Agent header value from the application data
                String userAgent = SKApplicationData.a().m();

                // The custom user agent is set only when skfg.a returns false for it; otherwise
                // the client's default stays.
                if (!skfg.a(userAgent)) {
                    // set the User Agent header
                    client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
                }

                // put the HTTP header "Cookie" attribute on the request
                httpRequest.setHeader("Cookie", SKApplicationData.a().i());

                // Headers are handled before the body is read, so base URL and cookie updates take
                // effect even if reading the body then fails.
                HttpResponse response = client.execute(httpRequest);
                // pick up a new base URL or cookie from the response headers
                handleHeaders(response);
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line terminators and none are added back, so a body of "a\nb"
                // reaches the request as "ab".
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                request.a(sb.toString());
                handler.sendMessage(Message.obtain(handler, 2));
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception ends with code 1, and request.a(String) is then never called.
                handler.sendMessage(Message.obtain(handler, 1));
            }
            // Reached after both the success and the failure path, because the catch does not
            // return, so the client is shut down and skcr.a().a(this) runs last either way.
            client.getConnectionManager().shutdown();

            skcr.a().a(this);
        }
    }
