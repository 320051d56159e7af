/*
 * Plays one audio source at a time, making a new MediaPlayer on each play call and reporting to
 * the PlaybackCallback passed in. The prepared and completion events go to separate listener
 * classes that hold this player. stop releases the current player and reports onStop, while the
 * package-private resetPlayMode switches back to the loudspeaker and reports onComplete.
 */
package app.remix.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放音频，并管理扬声器/听筒的播放模式
 */
public class AudioPlayer {
    /**
     * Package-private, and null whenever no source is loaded.
     */
    MediaPlayer mediaPlayer;
    private final AudioManager audioManager;
    private PlaybackCallback callback;

    public AudioPlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void play(String path, PlaybackCallback callback) {
        // Stopping first releases any earlier player, and its onStop goes to the earlier callback
        // because the callback is replaced only after this.
        stop();
        this.callback = callback;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPrepareListener(this, callback));
        mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
        try {
            mediaPlayer.setDataSource(path);
            // Preparation runs asynchronously, so play returns before any audio starts.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A source that can't be set makes the new player be released at once, and the new
            // callback then gets onStop.
            stop();
        }
    }

    public void stop() {
        // With no player nothing happens and onStop is not called, so repeated stops report only
        // once.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            if (callback != null) {
                callback.onStop();
            }
        }
    }

    public void changeToSpeakerMode() {
        // MODE_NORMAL with speakerphone on sends output to the loudspeaker rather than the
        // earpiece.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * 播放完成，恢复扬声器模式
     */
    void resetPlayMode() {
        changeToSpeakerMode();
        if (callback != null) {
            callback.onComplete();
        }
    }
}
