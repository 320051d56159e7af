/*
 * Keeps one instance per absolute folder path. Writes turn a value into bytes, through UTF-8 or
 * Java serialization, write them to the key's file, and then register that file with a DiskCache
 * that evicts the least recently used files. Reads go through DiskCache.get, which marks the file
 * as used, and load the whole file before decoding it. Errors are printed and become null results
 * or dropped writes rather than exceptions.
 */
package app.remix.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A key/value cache on disk: each value is one file in the cache directory, named by the key's
 * hashCode. Strings are stored as UTF-8, other values as serialized objects.
 */
public class DataCache {
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes, measured as the sum of file lengths.
     */
    private static final int MAX_SIZE = 50 * 1024 * 1024;
    /**
     * Integer.MAX_VALUE is so high that total size is the bound that matters.
     */
    private static final int MAX_COUNT = Integer.MAX_VALUE;
    /**
     * Keyed by absolute path so that two File objects for the same folder share one cache and one
     * DiskCache.
     */
    private static final Map<String, DataCache> sInstances = new HashMap<String, DataCache>();
    private final DiskCache mCache;

    private DataCache(File cacheDir) {
        // An existing path is accepted as it is; failing to create the folder is fatal.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        mCache = new DiskCache(cacheDir, MAX_SIZE, MAX_COUNT);
    }

    public static DataCache get(Context ctx) {
        // The default cache is the DataCache subfolder of the app's cache directory.
        return get(new File(ctx.getCacheDir(), "DataCache"));
    }

    /**
     * Synchronized so that concurrent first calls build only one instance per folder.
     */
    public static synchronized DataCache get(File cacheDir) {
        DataCache cache = sInstances.get(cacheDir.getAbsolutePath());
        if (cache == null) {
            cache = new DataCache(cacheDir);
            sInstances.put(cacheDir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        // A null value throws NullPointerException here.
        put(key, value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public void put(String key, Serializable value) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            // Closed before toByteArray so that buffered serialization data is flushed into baos.
            oos.close();
            put(key, baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void put(String key, byte[] value) {
        mCache.cacheDir.mkdirs(); // made again when a clear-cache has deleted it
        // The name is only the key's hashCode, so keys with equal hash codes share one file and
        // the later write replaces the earlier one.
        File file = mCache.newFile(key);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Registration sits in finally, so the file is counted against the limits even when
            // the write threw.
            mCache.put(file);
        }
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    private byte[] getAsBinary(String key) {
        // get stamps the file as just used, so reading a key moves it to the back of the eviction
        // order.
        File file = mCache.get(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file's length at this moment.
            byte[] buffer = new byte[(int) file.length()];
            int offset = 0;
            int read;
            // read may return fewer bytes than asked for, so it is repeated until the buffer is
            // full or the stream ends.
            while (offset < buffer.length && (read = in.read(buffer, offset, buffer.length - offset)) > 0) {
                offset += read;
            }
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getAsString(String key) {
        byte[] data = getAsBinary(key);
        // Null when the key is absent or the read failed.
        return data != null ? new String(data, java.nio.charset.StandardCharsets.UTF_8) : null;
    }

    public Object getAsObject(String key) {
        byte[] data = getAsBinary(key);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            Object value = ois.readObject();
            ois.close();
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a number stored as a string; def when absent or not a number.
     */
    public int getAsInt(String key, int def) {
        try {
            // A missing key makes getAsString return null, and parseInt(null) throws
            // NumberFormatException, which also lands in the catch; a stored "42" gives 42, a
            // stored "4x" gives def.
            return Integer.parseInt(getAsString(key));
        } catch (Exception e) {
            return def;
        }
    }

    public File file(String key) {
        // Uses newFile rather than get, so checking for the file does not mark it as used.
        File file = mCache.newFile(key);
        return file.exists() ? file : null;
    }
}
