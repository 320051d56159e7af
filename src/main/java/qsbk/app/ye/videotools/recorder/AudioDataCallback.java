/*
 * Receives raw audio buffers, passing the byte array and its count of valid bytes.
 */
package qsbk.app.ye.videotools.recorder;

public interface AudioDataCallback {
    void hasData(byte[] datas, int length);
}
