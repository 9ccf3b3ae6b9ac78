package com.ZentaFen.DownLoadActivity;

import android.util.Log;

import com.ZentaFen.AppActivity.MiniBrowser;
import com.MireZo.Util.DBHelperofDownload;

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
    private int block;
    private int downLength;
    private boolean finish = false;
    private boolean flag = true;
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
            try {
                HttpURLConnection http = (HttpURLConnection) downUrl.openConnection();
                http.setRequestMethod("GET");
                http.setRequestProperty("Range", "bytes=" + downLength + "-");
                InputStream inStream = http.getInputStream();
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
                saveFile.close();
                inStream.close();
                // finish is set whenever the loop ends without a pause, including a stream that
                // ends before block.
                if (flag) {
                    print("完成下载 ");
                    this.finish = true;
                } else {
                    print("暂停下载");
                }
            } catch (Exception e) {
                // -1 marks failure, and getDownLength returns it.
                this.downLength = -1;
                e.printStackTrace();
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
