/*
 * Holds one download task (its URL, file name under savepath, and total and downloaded byte
 * counts) and runs the transfer. download probes the size via init when size is 0, opens the save
 * file at curSize with RandomAccessFile, starts a DownloadThread and polls it every 120 ms. While
 * polling it restarts the thread whenever getDownLength reports -1 and reports progress to the
 * listener on every eleventh pass. Clearing isFlag through setFlag tells the thread to stop and
 * ends the loop. The Parcelable part carries name, URL, sizes and flags, which the activity
 * receives in broadcasts.
 */
package com.ZentaFen.DownLoadActivity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ZentaFen.AppActivity.MiniBrowser;
import com.MireZo.Util.DBHelperofDownload;
import com.MireZo.Util.FileUtils;
import com.MireZo.Util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class DownLoadInfo implements Parcelable {
	/**
	 * Prefix added to the file name for tasks built with MODEL_AUTO_OPEN.
	 */
	public static final String NEW_VERSION_TASK = "newVersion_";
	public static final int MODEL_DEFAULT = 1;
	public static final int MODEL_AUTO_OPEN = 2;
	public interface DownloadProgressListener {
		public void onDownloadSize(int size);
	}

	/**
	 * Given to the listener and returned by download when the size probe fails.
	 */
	public static final int TIME_OUT = -1;
	public static String savepath = "/sdcard/WFdownload/downloads";
	private static DBHelperofDownload db = MiniBrowser.getDBofDownload();
	private int block;
	private int size;
	private String id;
	private String name;
	private String urlpath;
	private String precent;
	private URL url;
	private File savefile;
	private RandomAccessFile randOut;
	private DownloadThread thread = null;
	private int curSize;
	private Context mContext;
	/**
	 * True while the task should run; setFlag(false) pauses it.
	 */
	private boolean isFlag = true;
	public boolean isDelete = false;

	public DownLoadInfo() {
	}

	public DownLoadInfo(Context context) {
		mContext = context;
	}


	public DownLoadInfo(Context context,String urlpath,int modelState) {
		File savefileDir = new File(savepath);
		if (!savefileDir.exists())
			savefileDir.mkdirs();
		try {
			mContext = context;
			this.urlpath = urlpath;
			url = getUrl();
			if(MODEL_AUTO_OPEN == modelState) {
				setName(NEW_VERSION_TASK+urlpath.substring(urlpath.lastIndexOf("/") + 1));
			} else if(MODEL_DEFAULT == modelState){
				setName(urlpath.substring(urlpath.lastIndexOf("/") + 1));
			}
			System.out.println("下载的文件名是："+name);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Probes the size with one GET and accepts any 2xx status. A failed request or a length of 0
	 * or less throws, so the task is saved to the database only once a size is known.
	 */
	private void init() {

		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setRequestMethod("GET");
			conn.connect();

			// Opening and closing the stream fetches the headers, from which the response code and
			// content length are read.
			conn.getInputStream().close();
			if (conn.getResponseCode() / 100 == 2) {
				// A non-2xx response skips this block without throwing, so size stays 0 and
				// nothing is saved.
				size = conn.getContentLength();
				if (size <= 0)
					throw new RuntimeException("无法获知文件大小 ");
				
				db.saveInfos(this);

			}
			conn.disconnect();

		} catch (ProtocolException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}


	public int download(DownloadProgressListener listener) throws Exception {
		try {
			// A size of 0 means no probe has run yet. A failed probe reports TIME_OUT to the
			// listener, and the method returns.
			if (size == 0) {
				
				try {
					init();
				} catch (Exception e) {
					e.printStackTrace();
				if (listener != null)
					{listener.onDownloadSize(TIME_OUT);}
				return TIME_OUT;
				}
			}
				
			
			
				
			// Preallocates the file to its full size and seeks to the resume point; for example,
			// with curSize 4096 of 10000, writing resumes at byte 4096.
			if (curSize < size) {
				randOut = new RandomAccessFile(savefile, "rw");
				if (size > 0)
					randOut.setLength(size);
				randOut.seek(curSize);
				thread = new DownloadThread(this, randOut);
				thread.setPriority(7);
				thread.start();
			}
			
			
			
			boolean notFinish = true;
			int i = 0;
			if (listener != null) {
				listener.onDownloadSize(curSize);
			}

			// notFinish is reset on each pass and set again only while the thread runs and isFlag
			// is true; a cleared flag is passed to the thread and the loop ends.
			while (notFinish) {
				notFinish = false;
						if (thread != null && !thread.isFinish()) {
							if (!isFlag) {
								Log.i("download", "下载没有完成"+isFlag +",  "+getUrlpath());
								thread.setFlag(isFlag);
							} else {
								notFinish = true;
								
								// A length of -1 from the thread starts a fresh thread from the
								// current curSize.
								if (thread.getDownLength() == -1
										) {
									randOut = new RandomAccessFile(savefile, "rw");
									randOut.seek(curSize);
									thread = new DownloadThread(this, randOut);
									thread.setPriority(7);
									thread.start();
								}

								// With i counting 0 to 10, progress is reported once every 11
								// passes, about every 1.3 s at 120 ms per pass.
								if (i == 10) {
									i = 0;
									if (listener != null) {
										listener.onDownloadSize(curSize);
									}
								} else {
									i++;
								}
							}

						}
					
				
				Thread.sleep(120);
				
			}
			if (listener != null) {
				listener.onDownloadSize(curSize);
			}
			FileUtils.saveDownloadLog(mContext, urlpath);

		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("download fila");
		}

		return curSize;
	}

	/**
	 * Synchronized so that concurrent additions to curSize are not lost.
	 */
	public synchronized void append(int size) {
		curSize += size;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setUrlpath(String urlpath) {
		this.urlpath = urlpath;
	}

	public void setBlock(int block) {
		this.block = block;
	}

	public void setPrecent(String precent) {
		this.precent = precent;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Also rebuilds savefile under savepath, so the name must be set before download opens the
	 * file.
	 */
	public void setName(String name) {
		this.name = name;
		savefile = new File(savepath, name);
	}

	public int getCurSize() {
		return curSize;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setCurSize(int curSize) {
		this.curSize = curSize;
	}

	public String getUrlpath() {
		return urlpath;
	}

	public int getBlock() {
		return block;
	}

	public File getSavefile() {
		return savefile;
	}

	public String getAppPath() {
		return savepath + "/" + name;
	}

	/**
	 * Forwards the flag to a running thread and records it for the polling loop in download.
	 */
	public void setFlag(boolean isFlag) {
		if (thread != null) {
			thread.setFlag(isFlag);
		}
		this.isFlag = isFlag;
	}

	public boolean isFlag() {
		return isFlag;
	}

	/**
	 * Builds the URL on first use; for a malformed urlpath it prints the error and returns null.
	 */
	public URL getUrl() {
		try {
			if (url == null)
				url = new URL(urlpath);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Rounds the ratio to two decimals: 1234 of 5000 gives round(2468)/100 = "24.68%". The result
	 * is pinned to "100.0%" once curSize reaches size with both nonzero, and a size of 0 gives a
	 * zero-percent string.
	 */
	public String getPrecent() {
		if (size != 0) {
			float i = Float.valueOf(curSize) / Float.valueOf(size);
			System.out.println("curSize----------------" + curSize
					+ " size ------------ " + size);
			precent = String.valueOf(Math.round(i * 10000) / 100F) + "%";
			precent = getCurSize() >= getSize() && curSize != 0
					&& getSize() != 0 ? "100.0%" : precent;
		} else {
			precent = "0％";
		}

		return precent;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(name);
		dest.writeString(urlpath);
		dest.writeInt(curSize);
		dest.writeInt(size);
		// Writes booleans as 0 for true and 1 for false; CREATOR reads 0 as true, so both values
		// survive the round trip.
		dest.writeInt(isFlag ? 0 : 1);
		dest.writeInt(isDelete ? 0 : 1);
	}

	public static final Creator<DownLoadInfo> CREATOR = new Creator<DownLoadInfo>() {
		public DownLoadInfo createFromParcel(Parcel source) {
			// Built with the no-arg constructor, so mContext, url, savefile, thread, id and block
			// are not restored.
			DownLoadInfo info = new DownLoadInfo();
			info.name = source.readString();
			info.urlpath = source.readString();
			info.curSize = source.readInt();
			info.size = source.readInt();
			info.isFlag = source.readInt() == 0;
			info.isDelete = source.readInt() == 0;
			return info;
		}

		public DownLoadInfo[] newArray(int size) {
			return new DownLoadInfo[size];
		}

	};

	/**
	 * Every instance hashes to 0, so hash-based collections fall back to equals.
	 */
	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		
			DownLoadInfo d = (DownLoadInfo)o;
			// Two tasks are equal when their URLs match, but an empty URL on either side never
			// matches.
			return "".equals(urlpath) || "".equals(d.getUrlpath()) ?
					false : urlpath.equals(d.getUrlpath());
			
	}

	/**
	 * Formats "downloaded/total" with byte2Million; a curSize above size is shown as size/size.
	 */
	public CharSequence getDown_size() {
		return getCurSize() > getSize() ? StringUtils
				.byte2Million(getSize())
				+ "/" + StringUtils.byte2Million(getSize())
				: StringUtils.byte2Million(getCurSize()) + "/"
						+ StringUtils.byte2Million(getSize());
	}
}
