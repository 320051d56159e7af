/*
 * Downloads an APK in the background and hands it to the installer. startService passes the URL in
 * an intent unless isUpgrading is set, and onStartCommand passes it to downLoadApk. There a
 * FileDownloader reports through an UpdateListener, which posts messages to UpdateHandler for the
 * notification and the install. mNotifiManager is set in downLoadApk before the download begins,
 * so it exists before any message uses it.
 */
package qsbk.app.remix.net.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.core.util.CacheCleaner;
import app.core.util.Logger;
import qsbk.app.remix.R;
import qsbk.app.remix.net.download.DownloadListener;
import qsbk.app.remix.net.download.FileDownloader;
import app.remix.util.StoragePaths;

/***
 * for apk update.
 *
 */
public class UpdateService extends Service {
    public static final String SERVICE_ACTION = "com.kklink.yuexia.service.versionupdate";

    public static final String APK_URL = "apk_url";

    final String TAG = UpdateService.class.getSimpleName();

    NotificationManager mNotifiManager;

    Handler mHandler;
    int mLoadingProcess;

    /**
     * Set in startService and cleared only by messages 2 and 3 or a failing onStartCommand; while
     * it is set, startService does nothing.
     */
    static boolean isUpgrading = false;//防止重复更新版本

    private String mApkUrl;

    private final int MSG_LOADING = 1;
    private final int MSG_LOAD_SUCCESS = 2;
    private final int MSG_LOAD_FAILED = 3;

    int mOldProcess = 0;

    /**
     * Same root and file name that downLoadApk passes to FileDownloader, so the handler opens the
     * file just written.
     */
    String mApkFileLocalPath = StoragePaths.getRoot() + "/Remix.apk";

    public UpdateService() {
        mHandler = new UpdateHandler(this);
    }

    /**
     * Rebuilds the ongoing, non-clearable notification and reposts it under id 0, with process
     * shown as text and on a bar out of 100.
     */
    final void displayNotificationMessage(int process) {
        Intent intent = new Intent(this, this.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification notification = new Notification();
        notification.icon = R.drawable.logo_icon;
        notification.tickerText = getString(R.string.notification_new_version_ticker_text);
        notification.when = System.currentTimeMillis();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
        remoteViews.setTextViewText(R.id.title_tv, getString(R.string.btn_loading_new_version_txt));
        remoteViews.setTextViewText(R.id.progress_tv, getString(R.string.btn_download_progress_txt) + ": " + process + "% ");
        remoteViews.setProgressBar(R.id.downResProgressBar, 100, process, false);
        notification.contentView = remoteViews;
        notification.contentIntent = pendingIntent;

        mNotifiManager.notify(0, notification);
    }


    private void downLoadApk() {
        mNotifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Logger.d(TAG, "download start...");
        FileDownloader fileDownloader = new FileDownloader(mApkUrl);
        final DownloadListener listener = new UpdateListener(this);
        fileDownloader.addDownloadListener(listener);
        // Removes the APK from an earlier run before the new download writes to the same path.
        CacheCleaner.deleteFileIfExist(mApkFileLocalPath);
        fileDownloader.downLoad(StoragePaths.getRoot(), "Remix.apk");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Called from the download thread; arg1 holds the percent and is 0 for success.
     */
    final void sendMsg(int what, int progress) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = progress;
        mHandler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            mApkUrl = intent.getStringExtra(APK_URL);
            this.downLoadApk();
        } catch (Exception e) {
            e.printStackTrace();
            // A null intent or any exception during startup stops the service and clears
            // isUpgrading so later calls are not blocked.
            stopSelf();
            isUpgrading = false;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A null or empty url is ignored, and a second call made before isUpgrading is cleared does
     * nothing.
     */
    public static void startService(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Logger.d("UpdateService", "isUpgrading: " + isUpgrading);
            if (!isUpgrading) {
                Intent intent = new Intent(context, UpdateService.class);
                intent.setAction(UpdateService.SERVICE_ACTION);
                intent.putExtra(UpdateService.APK_URL, url);
                context.startService(intent);
                isUpgrading = true;
            }
        }
    }
}
