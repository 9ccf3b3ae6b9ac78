/*
 * Stand-in for the Sina Weibo OAuth SDK (weibo4android): a failed call with its HTTP status.
 */
package weibo4android;

public class WeiboException extends Exception {

	private final int statusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
