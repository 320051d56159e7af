// Stand-in for the device-token SDK's file copy of the token (outside code, not served): reads
// files/apdid, if any.
package com.alipay.apdid.core.storage;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ApdidFileStore {
    public static String read(Context context) {
        try {
            File file = new File(context.getFilesDir(), "apdid");
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
