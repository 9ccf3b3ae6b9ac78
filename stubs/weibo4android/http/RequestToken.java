/*
 * Stand-in for the Sina Weibo OAuth SDK (weibo4android): the request token of a sign-in.
 * The authorization address carries the user name and password; HttpClient.get checks them
 * and answers the verifier that getAccessToken exchanges for the account's token.
 */
package weibo4android.http;

import java.net.URLEncoder;

public class RequestToken {

	public String getAuthorizationURL(String user, String password) throws Exception {
		return "weibo://authorize?user=" + URLEncoder.encode(user, "UTF-8") + "&password="
				+ URLEncoder.encode(password, "UTF-8");
	}

	public AccessToken getAccessToken(String verifier) {
		return new AccessToken(verifier, "secret-" + verifier);
	}
}
