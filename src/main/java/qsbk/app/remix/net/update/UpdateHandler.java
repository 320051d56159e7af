/*
 * Applies download events to an UpdateService on the looper of the thread that created the
 * service. Message 1 updates the progress notification, 2 removes it and opens the saved APK with
 * the package installer, and 3 shows a failure toast. Both 2 and 3 stop the service and clear
 * isUpgrading so a later update can start.
 */
package qsbk.app.remix.net.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

import app.core.util.Logger;
import qsbk.app.remix.R;

class UpdateHandler extends Handler {

    private final UpdateService service;

    UpdateHandler(UpdateService updateService) {
        this.service = updateService;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!Thread.currentThread().isInterrupted()) {
            int what = msg.what;
            switch (what) {
                case 1: // loading
                    service.mLoadingProcess = msg.arg1;
                    // Only a higher percent redraws, so several chunks that all come to, say, 42
                    // post one notification.
                    if (service.mLoadingProcess > service.mOldProcess) {
                        service.displayNotificationMessage(service.mLoadingProcess);
                        service.mOldProcess = service.mLoadingProcess;
                    }
                    break;
                case 2: // load success
                    // Id 0 is the id displayNotificationMessage posts under.
                    service.mNotifiManager.cancel(0);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Logger.d(service.TAG, service.mApkFileLocalPath);
                    intent.setDataAndType(Uri.fromFile(new File(service.mApkFileLocalPath)), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    service.startActivity(intent);
                    service.stopSelf();
                    UpdateService.isUpgrading = false;
                    break;
                case 3: // load failed
                    Toast.makeText(service, service.getString(R.string.download_failed_toast), Toast.LENGTH_SHORT).show();
                    service.stopSelf();
                    UpdateService.isUpgrading = false;
                    break;
                default:
                    break;
            }
        }
        super.handleMessage(msg);
    }
}
