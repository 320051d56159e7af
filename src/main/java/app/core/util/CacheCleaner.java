/*
 * Static file helpers built on java.io: copying and joining files, recursive deletion, whole-file
 * text reads and writes in UTF-8, and a size total over numbered segment files. Copying, joining
 * and content reads all go through the private append, which streams one file into an output
 * stream the caller owns. copyfile, mergeFile and saveContent print an IOException and carry on
 * instead of throwing, and the first two then return false. getContent is the one method that lets
 * the IOException reach its caller.
 */
package app.core.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: copy, merge, delete, read and write.
 */
public class CacheCleaner {

    /**
     * Returns false without touching disk when the source is not a regular file, or when the
     * target exists and rewrite is false. Missing parent folders of the target are created first
     * so that FileOutputStream can open it.
     */
    public static boolean copyfile(File from, File to, boolean rewrite) {
        if (!from.isFile() || (to.exists() && !rewrite)) return false;
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                append(from, out);
            } finally {
                // Closed in finally so the target's handle is released even when append throws
                // partway through.
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Joins the recorded segments out0.ts .. out{segments-1}.ts of dir into out.
     */
    public static boolean mergeFile(File dir, int segments, File out, boolean rewrite) {
        // Unlike copyfile, this makes no parent folders and checks no segment first. A missing
        // segment makes append throw, so the method returns false and out keeps the segments
        // written before it.
        if (out.exists() && !rewrite) return false;
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                for (int i = 0; i < segments; i++) {
                    // Segments are joined in index order: with segments 3 it writes out0.ts,
                    // out1.ts and out2.ts; with 0 it leaves an empty out file.
                    append(new File(dir, "out" + i + ".ts"), os);
                }
            } finally {
                os.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the input into out in reads of up to 8192 bytes, writing only the n bytes each read
     * returned. It closes the input but leaves out open, which lets mergeFile append several files
     * to one stream.
     */
    private static void append(File from, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        } finally {
            in.close();
        }
    }

    public static void deleteDir(String path) {
        deleteDir(path, true);
    }

    /**
     * Deletes everything under path, and the folder itself when deleteRoot is set.
     */
    public static void deleteDir(String path, boolean deleteRoot) {
        File dir = new File(path);
        // listFiles gives null when path is not a folder or can't be listed, so the loop is
        // skipped and only the root delete below is tried.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subfolders are always removed along with their contents, because File.delete
                    // removes only an empty folder.
                    deleteDir(file.getPath(), true);
                } else {
                    file.delete();
                }
            }
        }
        // Failed deletes are ignored, so a root that still holds files simply stays.
        if (deleteRoot) dir.delete();
    }

    public static boolean deleteFileIfExist(String path) {
        File file = new File(path);
        // False both when nothing exists at path and when the delete fails.
        return file.exists() && file.delete();
    }

    public static String getContent(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        append(file, out);
        // The whole file is buffered in memory before it is decoded.
        return out.toString("UTF-8");
    }

    /**
     * For a recording's segment pattern "prefix%d.ts&a-b&", the length of segments a..b-1 together.
     */
    public static long getPathLength(String path) {
        // A null path is matched as an empty string, so the pattern fails. The groups are prefix,
        // extension, start index a and end index b; for example "/v/seg%d.ts&2-5&" sums
        // /v/seg2.ts, seg3.ts and seg4.ts.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*)%d(\\.\\w+)&(\\d+)-(\\d+)&").matcher(path == null ? "" : path);
        // A path that does not fit the pattern is measured as a plain file, and File.length gives
        // 0 for a missing file.
        if (!m.matches()) return path == null ? 0 : new File(path).length();
        long length = 0;
        // The end index is exclusive, and when a is not below b the loop never runs and the result
        // is 0.
        for (int i = Integer.parseInt(m.group(3)); i < Integer.parseInt(m.group(4)); i++) {
            length += new File(m.group(1) + i + m.group(2)).length();
        }
        return length;
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static void saveContent(String path, String content) {
        try {
            File file = new File(path);
            // Parent folders are made so that writing to a fresh path succeeds. A null content
            // still creates the file, or truncates it, as empty.
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                if (content != null) out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
