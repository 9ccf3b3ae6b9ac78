/*
 * Stand-in for the Sina Weibo OAuth SDK (weibo4android): answers the authorization address of
 * RequestToken in memory, with the verifier of a good sign-in.
 */
package weibo4android.http;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import weibo4android.Weibo;

public class HttpClient {

	private int connectionTimeout;

	public void setConnectionTimeout(int timeout) {
		// The timeout is only stored and never read, since no connection is ever made; the real
		// client applies it to its HTTP connections.
		connectionTimeout = timeout;
	}

	public Response get(String url) throws Exception {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			int eq = pair.indexOf('=');
			query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		JSONObject json = new JSONObject();
		json.put("oauth_verifier", Weibo.signIn(query.get("user"), query.get("password")));
		return new Response(json);
	}

	public static class Response {
		private final JSONObject json;

		Response(JSONObject json) {
			this.json = json;
		}

		public JSONObject asJSONObject() {
			return json;
		}
	}
}
