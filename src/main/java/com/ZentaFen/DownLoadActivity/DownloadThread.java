/*
 * Fetches the rest of one record over HTTP using a `Range` header that starts at the record's
 * current size, and writes the bytes into the given `RandomAccessFile`. After each chunk it adds
 * the byte count to the record and saves the record to the database, so a later thread can resume
 * from there. The loop ends on a pause, on reaching the total size, or at end of stream. Callers
 * read the outcome through `isFinish` and through `getDownLength`, which returns -1 after an
 * error. When a fetch runs, the file is closed in `finally` and cannot be written again.
 */
package com.ZentaFen.DownLoadActivity;

import android.util.Log;

import com.ZentaFen.AppActivity.MiniBrowser;
import com.MireZo.Util.DBHelperofDownload;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 负责文件实际下载操作
 */
public class DownloadThread extends Thread {
    private static final String TAG = "DownloadThread";
    private URL downUrl;
    /**
     * The record's total size; a fetch runs only while `downLength` is below it.
     */
    private int block;
    private volatile int downLength;
    private volatile boolean finish = false;
    private volatile boolean flag = true;
    private DownLoadInfo downloader;
    private DBHelperofDownload db;
    private RandomAccessFile saveFile;

    /**
     * 下载线程
     *
     * @param downloader 下载信息
     * @param saveFile   保存的文件
     */
    public DownloadThread(DownLoadInfo downloader, RandomAccessFile saveFile) {
        this.downloader = downloader;
        this.downUrl = downloader.getUrl();
        this.saveFile = saveFile;
        this.downLength = downloader.getCurSize();
        this.block = downloader.getSize();
        this.db = MiniBrowser.getDBofDownload();
    }

    @Override
    public void run() {
        /** 未下完成 */
        if (downLength < block) {
            HttpURLConnection http = null;
            InputStream inStream = null;
            try {
                http = (HttpURLConnection) downUrl.openConnection();
                http.setRequestMethod("GET");
                // Writes land at the file's current pointer, which must equal `downLength` for the
                // bytes to line up.
                http.setRequestProperty("Range", "bytes=" + downLength + "-");
                inStream = http.getInputStream();
                // Reads at most 5120 bytes per chunk. For example, 12 KB remaining takes three
                // reads: 5120, 5120 and 2048 bytes.
                int perLength = 5 * 1024;
                byte[] buffer = new byte[perLength];
                int offset = 0;
                //执行下载
                while (flag && (downLength < block) && (offset = inStream.read(buffer, 0, perLength)) != -1) {
                    saveFile.write(buffer, 0, offset);
                    downLength += offset;
                    //已下载的字节进行保存
                    downloader.append(offset);
                    //将信息刷新到Db中，方便下次使用
                    db.updataInfos(downloader);
                }
                // A stream that ends before block fails like a broken one, so the rest is fetched again.
                if (flag && downLength < block) {
                    throw new IOException("stream ended at " + downLength + " of " + block);
                }
                if (flag) {
                    print("完成下载 ");
                    this.finish = true;
                } else {
                    print("暂停下载");
                }
            } catch (Exception e) {
                // Also reached through the exception thrown on a short stream, so any failure ends
                // with -1.
                this.downLength = -1;
                e.printStackTrace();
            } finally {
                try {
                    saveFile.close();
                    if (inStream != null) inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (http != null) http.disconnect();
            }
        }
    }

    private static void print(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * 设置是否继续下载
     *
     * @param flag false时暂停下载
     */
    public synchronized void setFlag(boolean flag) {
        this.flag = flag;
    }

    public synchronized DownLoadInfo getDownLoadInfo() {
        return downloader;
    }

    public boolean isFinish() {
        return finish;
    }

    /**
     * 已经下载的内容大小
     *
     * @return 如果返回值为-1,代表下载失败
     */
    public long getDownLength() {
        return downLength;
    }


    /**
     * 清除数据
     */
    public void clearDb() {
        db.clearInfos();
    }
}
