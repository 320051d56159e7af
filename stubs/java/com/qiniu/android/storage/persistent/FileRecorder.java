// Stand-in for the Qiniu upload SDK's file-based resume record store (outside code).
package com.qiniu.android.storage.persistent;

import com.qiniu.android.storage.Recorder;

import java.io.File;
import java.io.IOException;

public final class FileRecorder implements Recorder {
    public final String directory;

    public FileRecorder(String directory) throws IOException {
        this.directory = directory;
        File f = new File(directory);
        if (!f.isDirectory() && !f.mkdirs()) {
            throw new IOException("mkdir failed: " + directory);
        }
    }
}
