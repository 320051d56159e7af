/*
 * Rebuilds DiskCache's bookkeeping from its cache directory by summing calculateSize and counting
 * entries, recording each file's last-modified time in lastUsageDates, then publishing the totals.
 */
package app.remix.util;

import java.io.File;

class CacheScanTask implements Runnable {
    final DiskCache diskCache;

    CacheScanTask(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    @Override
    public void run() {
        int cacheSize = 0;
        int cacheCount = 0;
        File[] files = diskCache.cacheDir.listFiles();
        // A null listing leaves the stored size and count unchanged.
        if (files != null) {
            for (File file : files) {
                cacheSize += diskCache.calculateSize(file);
                cacheCount += 1;
                diskCache.lastUsageDates.put(file, file.lastModified());
            }
            diskCache.cacheSize.set(cacheSize);
            diskCache.cacheCount.set(cacheCount);
        }
    }
}
