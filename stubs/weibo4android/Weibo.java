/*
 * Stand-in for the Sina Weibo OAuth SDK (weibo4android), a sign-in and posting service that
 * can't be had here. It works in memory: the first sign-in of a user name registers its
 * password, a later sign-in with another password fails with status 403, posts get a creation
 * date and follows are kept. Nothing leaves the process.
 */
package weibo4android;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import weibo4android.http.AccessToken;
import weibo4android.http.HttpClient;
import weibo4android.http.RequestToken;

public class Weibo {

	public static final String CONSUMER_KEY = "stand-in-key";
	public static final String CONSUMER_SECRET = "stand-in-secret";

	/** user name -> password, registered at the first sign-in */
	static final Map<String, String> passwords = new HashMap<String, String>();
	/** user name -> account */
	static final Map<String, User> users = new HashMap<String, User>();
	/** token -> account */
	static final Map<String, User> tokens = new HashMap<String, User>();
	/** "follower:followed" user ids */
	public static final Set<String> follows = new HashSet<String>();
	/** every status posted, oldest first */
	public static final List<Status> statuses = new ArrayList<Status>();

	public HttpClient http = new HttpClient();
	private User current;

	/** Signs a user in, registering the name at its first sign-in; returns the new token. */
	public static synchronized String signIn(String name, String password) throws WeiboException {
		String known = passwords.get(name);
		if (known == null) {
			passwords.put(name, password);
			users.put(name, new User(users.size() + 1, name));
		} else if (!known.equals(password)) {
			throw new WeiboException("wrong user name or password", 403);
		}
		String token = "token-" + name + "-" + tokens.size();
		tokens.put(token, users.get(name));
		return token;
	}

	/**
	 * tokenSecret is ignored here, and an unknown token just leaves no one signed in; the real SDK
	 * uses the secret to sign each OAuth request.
	 */
	public void setToken(String token, String tokenSecret) {
		synchronized (Weibo.class) {
			current = tokens.get(token);
		}
	}

	public void setHttpConnectionTimeout(int timeout) {
		http.setConnectionTimeout(timeout);
	}

	public RequestToken getOAuthRequestToken() {
		return new RequestToken();
	}

	private User signedIn() throws WeiboException {
		if (current == null) {
			throw new WeiboException("not signed in", 401);
		}
		return current;
	}

	public User verifyCredentials() throws WeiboException {
		return signedIn();
	}

	public Status updateStatus(String text) throws WeiboException {
		return post(text, null);
	}

	public Status uploadStatus(String text, File picture) throws WeiboException {
		return post(text, picture);
	}

	private Status post(String text, File picture) throws WeiboException {
		Status status = new Status(signedIn(), text, picture);
		synchronized (Weibo.class) {
			statuses.add(status);
		}
		return status;
	}

	public boolean existsFriendship(String userA, String userB) {
		synchronized (Weibo.class) {
			return follows.contains(userA + ":" + userB);
		}
	}

	public User createFriendshipByUserid(String userId) throws WeiboException {
		User me = signedIn();
		synchronized (Weibo.class) {
			follows.add(me.getId() + ":" + userId);
		}
		return me;
	}
}
