// Stand-in for the native video engine (not available here): where camera frames go.
package qsbk.app.ye.videotools.camera;

/**
 * Stand-in part of the native video engine: what CameraRenderer hands each camera preview frame to
 * (MediaRecorder while recording, MediaPublisher while pushing live).
 */
public interface VideoSink {
    /**
     * nv21 is only valid during the call; rotate is the sensor orientation in degrees.
     */
    void onVideoFrame(byte[] nv21, int width, int height, int rotate, boolean front);
}
