/*
 * Progress hooks: MusicCompletionListener calls onCompletion once a music cache completes.
 */
package app.remix.util;

public interface ProgressListener {
    void onProgressUpdate(int progress, int totalProgress);
    void onCompletion();
    void onNotifyItemChanged();
}
