// Stand-in for the Qiniu upload SDK's resume record key generator (outside code).
package com.qiniu.android.storage;

import java.io.File;

public interface KeyGenerator {
    String gen(String key, File file);
}
