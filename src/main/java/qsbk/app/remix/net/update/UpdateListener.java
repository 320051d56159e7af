/*
 * Turns FileDownloader callbacks into UpdateService handler messages 1, 2 and 3, moving them off
 * the download thread.
 */
package qsbk.app.remix.net.update;

import qsbk.app.remix.net.download.DownloadListener;

class UpdateListener implements DownloadListener {

    private final UpdateService service;

    UpdateListener(UpdateService updateService) {
        this.service = updateService;
    }

    @Override
    public void onSuccess(String url) {
        // load success
        service.sendMsg(2, 0);
    }

    @Override
    public void onFailed(String url, String reason) {
        // load failed
        service.mHandler.sendEmptyMessage(3);
    }

    @Override
    public void onProgress(String url, int downBytes, int totalBytes) {
        // loading, progress in percent
        service.sendMsg(1, (int) (downBytes * 100L / totalBytes));
    }
}
