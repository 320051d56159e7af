package qsbk.app.remix.ui;

import app.remix.util.StoragePaths;

/**
 * Shows the size of the app cache dir plus the media cache root, in whole MB.
 */
class CacheSizeRunnable implements Runnable {
  final SettingActivity activity;

  CacheSizeRunnable(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // caculateSize keeps a running total, so the second call returns the sum of both.
    activity.caculateSize(activity.getCacheDir().getAbsolutePath());
    long size = activity.caculateSize(StoragePaths.getCacheRoot());
    activity.tvClearCache.setText(size / 1024 / 1024 + " M");
  }
}
