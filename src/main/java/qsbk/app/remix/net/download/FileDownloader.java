/*
 * Downloads one URL into a file on external storage, using a thread pool shared by every instance.
 * A listener must be set with addDownloadListener before downLoad, since the network check and the
 * DownloadTask both call it directly. DownloadTask reads mFileUrl, mRetryCount and
 * mDownloadListener and calls buildURLConnection and writeFile.
 */
package qsbk.app.remix.net.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.core.util.DirUtils;
import app.core.util.NetworkHelper;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;

public class FileDownloader {
    /**
     * With 5 tasks running, new ones wait in a queue of 3, then start extra threads up to 10,
     * which end after 500 ms idle; beyond that the oldest queued task is dropped and never calls
     * its listener.
     */
    private static ThreadPoolExecutor sDownloadPoolExecutor = new ThreadPoolExecutor(5, 10, 500, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(3), new ThreadPoolExecutor.DiscardOldestPolicy());

    String mFileUrl;

    DownloadListener mDownloadListener;

    /**
     * Decremented by DownloadTask and never reset, so a later download on the same instance starts
     * with what is left.
     */
    int mRetryCount = 2;

    public FileDownloader(String fileUrl) {
        this.mFileUrl = fileUrl;
    }

    final HttpURLConnection buildURLConnection(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(60000);
        return conn;
    }

    /**
     * Writes the stream to fileDir/fileName and reports the running byte total after each chunk;
     * on an IO error the partial file is deleted and the error rethrown so DownloadTask reports
     * failure.
     */
    final void writeFile(String fileDir, String fileName, InputStream inputStream, int fileSize) throws IOException {
        if (!DirUtils.isSDCardMounted()) {
            throw new IOException(AppController.getAppContext().getString(R.string.not_mounted_error));
        }

        FileOutputStream fileOutputStream = null;
        File saveFile = null;
        try {
            saveFile = DirUtils.createNewFile(fileDir, fileName);
            byte[] tmp = new byte[8192];
            int count = 0;
            int len0 = 0;
            fileOutputStream = new FileOutputStream(saveFile);
            // Example: a 20000-byte body read in full 8192-byte chunks reports 8192, 16384, then
            // 20000.
            while ((count = inputStream.read(tmp)) != -1) {
                fileOutputStream.write(tmp, 0, count);
                fileOutputStream.flush();
                len0 += count;
                mDownloadListener.onProgress(mFileUrl, len0, fileSize);
            }
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // saveFile is still null when createNewFile itself threw.
            if (null != saveFile) {
                saveFile.delete();
            }
            throw e;
        } finally {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addDownloadListener(DownloadListener listener) {
        this.mDownloadListener = listener;
    }

    /**
     * Without a network this fails at once on the calling thread; otherwise it only queues a task,
     * and the callbacks come later from a pool thread.
     */
    public void downLoad(String fileDir, String fileName) {
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            this.mDownloadListener.onFailed(this.mFileUrl, AppController.getAppContext().getString(R.string.net_not_connected_toast));
            return;
        }

        sDownloadPoolExecutor.execute(new DownloadTask(this, fileDir, fileName));
    }

    public void removeListener() {
        this.mDownloadListener = null;
    }
}
