/*
 * Callbacks a download reports through: success, failure with a reason, and byte progress.
 */
package qsbk.app.remix.net.download;

public interface DownloadListener {
    void onSuccess(String url);

    void onFailed(String url, String reason);

    void onProgress(String url, int downBytes, int totalBytes);
}
