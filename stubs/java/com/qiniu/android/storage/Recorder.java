// Stand-in for the Qiniu upload SDK's resume record store (outside code).
package com.qiniu.android.storage;

public interface Recorder {
}
