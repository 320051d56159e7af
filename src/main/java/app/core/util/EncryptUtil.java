/*
 * Computes MD5 digests of strings and of files and renders them as lowercase hex, two characters
 * per byte, so every result is 32 characters long.
 */
package app.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lowercase hex.
 */
public class EncryptUtil {
    public static String encryptMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            // Every Java platform must provide MD5 and UTF-8, so a failure here is treated as
            // impossible and rethrown unchecked. A null text also ends up here, as a
            // NullPointerException wrapped in the AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Null when the file can't be read.
     */
    public static String getMd5ByFile(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) md.update(buffer, 0, n);
            } finally {
                in.close();
            }
            return toHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as ff and
        // not as ffffffff.
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
