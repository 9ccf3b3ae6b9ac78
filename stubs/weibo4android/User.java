/*
 * Stand-in for the Sina Weibo OAuth SDK (weibo4android): a signed-in account.
 */
package weibo4android;

public class User {

	private final long id;
	final String name;

	User(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}
}
