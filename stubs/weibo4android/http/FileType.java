/*
 * Stand-in for the Sina Weibo OAuth SDK (weibo4android): file types of the local file list.
 * The MIME type comes from the app's own FileUtils.getMIMEType.
 */
package weibo4android.http;

import java.io.File;

import com.MireZo.Util.FileUtils;

public class FileType {

	public String getMIMEType(File file) {
		return FileUtils.getMIMEType(file);
	}

	public boolean isApk(String type) {
		return "application/vnd.android.package-archive".equals(type);
	}

	public boolean isPic(String type) {
		return type.startsWith("image/");
	}

	public boolean isDoc(String type) {
		return type.startsWith("text/");
	}
}
