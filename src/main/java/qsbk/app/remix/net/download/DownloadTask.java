/*
 * Runs one download on a pool thread. It opens a connection to the downloader's URL and reopens it
 * while the response is not 200, until the downloader's retry count runs out. It then streams the
 * body to a file through the downloader's writeFile and reports success or failure to the
 * downloader's listener.
 */
package qsbk.app.remix.net.download;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import qsbk.app.remix.AppController;
import qsbk.app.remix.R;

class DownloadTask implements Runnable {

    private final FileDownloader downloader;
    private final String fileName;
    private final String dir;

    DownloadTask(FileDownloader fileDownloader, String dir, String fileName) {
        this.downloader = fileDownloader;
        this.dir = dir;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = downloader.buildURLConnection(downloader.mFileUrl);
            // Each non-200 response uses one retry from the shared downloader; with the default
            // count of 2, at most three connections are tried before an IOException ends the task.
            while (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
                if (downloader.mRetryCount > 0) {
                    connection = downloader.buildURLConnection(downloader.mFileUrl);
                    downloader.mRetryCount--;
                } else {
                    // retries exhausted, report the failure instead of looping forever
                    throw new IOException("HTTP response code " + connection.getResponseCode());
                }
            }

            // getContentLength gives -1 when the server sends no length, and that value is passed
            // unchanged to every progress callback.
            int fileSize = connection.getContentLength();
            InputStream inputStream = connection.getInputStream();
            downloader.writeFile(dir, fileName, inputStream, fileSize);
            inputStream.close();

            downloader.mDownloadListener.onSuccess(downloader.mFileUrl);
        } catch (IOException e) {
            e.printStackTrace();
            // Any IO failure, whether in connecting or in writing the file, is reported with the
            // same download-failed string; the exception text is only printed.
            downloader.mDownloadListener.onFailed(downloader.mFileUrl, AppController.getAppContext().getString(R.string.download_failed_toast));
        }
    }
}
