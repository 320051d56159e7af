/*
 * Warns about low storage and closes the record screen when the free space, divided by 0x100000,
 * is below 100.
 */
package qsbk.app.remix.ui.video;

import app.core.util.SystemInfo;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;

// 外部存储空间不足时的提示
// 手机内存不足时的提示
class StorageSpaceCheckTask implements Runnable {
	final VideoRecordActivity activity;

	StorageSpaceCheckTask(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Without external storage, the internal free space decides: below the threshold the
		// screen closes; otherwise the user is only warned that external storage is missing.
		if (!SystemInfo.isExternalStorageAvailable()) {
			if (SystemInfo.getAvailableInternalMemorySize() / 0x100000L < 100L) {
				ToastUtils.Long(activity.getString(R.string.short_storage_space));
				activity.finish();
			} else {
				ToastUtils.Long(activity.getString(R.string.short_storage_space_external));
			}
		} else if (SystemInfo.getAvailableExternalMemorySize() / 0x100000L < 100L) {
			// With external storage present, the screen closes when that storage is short.
			ToastUtils.Long(activity.getString(R.string.short_storage_space));
			activity.finish();
		}
	}
}
