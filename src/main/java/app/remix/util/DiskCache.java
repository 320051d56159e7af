/*
 * Tracks a cache folder's total size, file count and a last-used time per file, and deletes the
 * least recently used files when a new file would push a total past its limit. The totals start at
 * zero, and the constructor starts a CacheScanTask on a new thread. DataCache uses newFile to name
 * files, get before a read and put after a write.
 */
package app.remix.util;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the files of a DataCache under a size and count limit, removing the least recently used
 * file first. The totals are read from disk by CacheScanTask.
 */
class DiskCache {
    final File cacheDir;
    /**
     * Synchronized map; removeNext still locks it by hand while iterating, as a synchronized map
     * needs for iteration.
     */
    final Map<File, Long> lastUsageDates = Collections.synchronizedMap(new HashMap<File, Long>());
    /**
     * Atomic, so callers on different threads can update the totals without a lock.
     */
    final AtomicLong cacheSize = new AtomicLong();
    final AtomicInteger cacheCount = new AtomicInteger();
    private final long sizeLimit;
    private final int countLimit;

    DiskCache(File cacheDir, long sizeLimit, int countLimit) {
        this.cacheDir = cacheDir;
        this.sizeLimit = sizeLimit;
        this.countLimit = countLimit;
        new Thread(new CacheScanTask(this)).start();
    }

    long calculateSize(File file) {
        return file.length();
    }

    File newFile(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    File get(String key) {
        File file = newFile(key);
        long now = System.currentTimeMillis();
        // Stamps the same time on the file's modification date and in the map.
        file.setLastModified(now);
        lastUsageDates.put(file, now);
        return file;
    }

    void put(File file) {
        int count = cacheCount.get();
        // Evicts until one more file fits under the count limit.
        while (count + 1 > countLimit) {
            cacheSize.addAndGet(-removeNext());
            count = cacheCount.addAndGet(-1);
        }
        cacheCount.addAndGet(1);
        long size = calculateSize(file);
        // Evicts oldest first until the new file fits, stopping once nothing is left to evict, so
        // a file larger than the limit is still kept. With a 50 MB limit, 49 MB held and a 3 MB
        // file, files go until the total is at most 47 MB.
        while (cacheSize.get() + size > sizeLimit && !lastUsageDates.isEmpty()) {
            cacheSize.addAndGet(-removeNext());
        }
        cacheSize.addAndGet(size);
        long now = System.currentTimeMillis();
        file.setLastModified(now);
        lastUsageDates.put(file, now);
    }

    /**
     * Deletes the least recently used file and returns its size.
     */
    private long removeNext() {
        File oldest = null;
        synchronized (lastUsageDates) {
            long oldestUsage = Long.MAX_VALUE;
            for (Map.Entry<File, Long> entry : lastUsageDates.entrySet()) {
                // A linear scan for the smallest time, so each eviction costs time in proportion
                // to the number of tracked files.
                if (entry.getValue() < oldestUsage) {
                    oldestUsage = entry.getValue();
                    oldest = entry.getKey();
                }
            }
            if (oldest == null) {
                return 0;
            }
            // Removed while the lock is held, so two evictions can't pick the same file.
            lastUsageDates.remove(oldest);
        }
        // The size is read before deleting, because a deleted file's length reads as 0.
        long size = calculateSize(oldest);
        if (oldest.delete()) {
            return size;
        }
        // When the delete fails, 0 is returned and the total is not reduced, though the map entry
        // is gone.
        return 0;
    }
}
