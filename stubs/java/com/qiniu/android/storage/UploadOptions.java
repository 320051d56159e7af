// Stand-in for the Qiniu upload SDK's upload options (outside code).
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps these options; checkCrc is dropped, unlike Qiniu's class.
 */
public final class UploadOptions {
    final Map<String, String> params;
    final String mimeType;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params != null ? params : new HashMap<String, String>();
        this.mimeType = mimeType;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
