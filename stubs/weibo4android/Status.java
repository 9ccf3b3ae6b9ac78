/*
 * Stand-in for the Sina Weibo OAuth SDK (weibo4android): a posted status.
 */
package weibo4android;

import java.io.File;
import java.util.Date;

public class Status {

	public final User user;
	public final String text;
	public final File picture;
	private final Date createdAt = new Date();

	Status(User user, String text, File picture) {
		this.user = user;
		this.text = text;
		this.picture = picture;
	}

	public Date getCreatedAt() {
		return createdAt;
	}
}
