/*
 * Drives the upload queue one task at a time while holding the service's mLock. It peeks the head;
 * a waiting task is started and the loop blocks on mUploadingCon until the task's result or
 * onDestroy signals. An uploading task keeps it waiting, and any other task is rotated to the
 * queue end. When nothing is waiting, it parks on mNullCon until handleActionUploadVideo signals.
 */
package qsbk.app.remix.net.upload;

import app.core.util.Logger;
import app.core.util.NetworkHelper;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;

class UploadWorker extends Thread {
    final UploadService service;

    UploadWorker(UploadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (!this.service.isClose() && !isInterrupted()) {
            try {
                this.service.mLock.lockInterruptibly();
                this.service.mUploadTask = UploadListenerHelper.getInstance().peekUploadingQueue();
                if (this.service.mUploadTask != null) {
                    Logger.d(UploadService.TAG, "upload task id " + this.service.mVideoId + " state " + this.service.mUploadTask.getState());
                    if (this.service.mUploadTask.isWaiting()) {
                        this.service.init(this.service.mUploadTask);
                        // Without network, the failure is reported on the handler thread; its lock
                        // attempt there can only proceed once this thread releases mLock in await
                        // below.
                        if (NetworkHelper.getInstance().isNetworkAvailable()) {
                            this.service.encodeVideo();
                        } else {
                            this.service.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.Short(UploadWorker.this.service.getString(R.string.upload_no_network));
                                    UploadWorker.this.service.doUploadResult();
                                }
                            });
                        }
                        // await releases mLock while blocked, which lets callbacks take it to
                        // report and signal.
                        this.service.mUploadingCon.await();
                    } else if (this.service.mUploadTask.isUploading()) {
                        this.service.mUploadingCon.await();
                    } else {
                        UploadListenerHelper.getInstance().moveTaskToQueueEnd();
                    }
                }
                if (UploadListenerHelper.getInstance().isNoWaitingTask()) {
                    Logger.d(UploadService.TAG, "upload queue no waiting task to exe ");
                    this.service.mNullCon.await();
                }
            } catch (Exception e) {
                Logger.e(UploadService.TAG, "upload error", e);
            } finally {
                // An interrupt while waiting in lockInterruptibly() leaves the lock unheld.
                if (this.service.mLock.isHeldByCurrentThread()) {
                    this.service.mLock.unlock();
                }
            }
        }
    }
}
