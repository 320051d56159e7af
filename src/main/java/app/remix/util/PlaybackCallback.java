/*
 * Playback hooks: MediaPrepareListener calls onPrepared before playback starts.
 */
package app.remix.util;

public interface PlaybackCallback {
    void onPrepared();
    void onStop();
    void onComplete();
}
