/*
 * Keeps a single process-wide queue of upload tasks and a list of progress listeners. Each of the
 * helper's own queue mutations takes the write lock, changes the list, and then writes the whole
 * queue to preferences as JSON. A later launch can read that copy back through
 * getCachedUploadingQueue, while lookups on the live queue take the read lock. Progress and result
 * notifications go to every registered listener and also update a shared progress value.
 */
package qsbk.app.remix.net.upload;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.core.util.Logger;
import app.core.util.Preferences;
import qsbk.app.remix.AppController;
import qsbk.app.remix.model.Video;

public class UploadListenerHelper {

    private static final String TAG = UploadListenerHelper.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call; that method is synchronized, so concurrent
     * first calls still produce one instance.
     */
    private static UploadListenerHelper mInstance;
    /**
     * Preferences key under which the JSON copy of the queue is stored.
     */
    private final String UPLOADING_QUEUE = "UPLOADING_QUEUE";
    private ArrayList<UploadVideoProgressListener> mListeners;
    private ArrayList<UploadTask> mQueue;
    /**
     * Highest percent reported since the last result; notifyUploadResult resets it to 0.
     */
    private int mProgress;
    /**
     * Guards mQueue: methods that change it hold the write lock, and lookups hold the read lock.
     */
    final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private UploadListenerHelper() {
        mListeners = new ArrayList<>();
        mQueue = new ArrayList<>();
    }

    private void cacheUploadingQueue() {
        cacheUploadingQueue(mQueue);
    }

    /**
     * Serializes whatever list it is given and replaces the previous stored value;
     * getUnfinishedTask passes its own parsed copy here, not mQueue.
     */
    private void cacheUploadingQueue(List<UploadTask> queue) {
        Preferences.instance().putString(UPLOADING_QUEUE, AppController.toJson(queue));
    }

    public static synchronized UploadListenerHelper getInstance() {
        if (mInstance == null) {
            mInstance = new UploadListenerHelper();
        }

        return mInstance;
    }

    public void addListener(UploadVideoProgressListener listener) {
        // Duplicates are not checked, so a listener added twice receives each callback twice.
        mListeners.add(listener);
        Logger.d(TAG, "upload progress listener size " + mListeners.size());
    }

    public void addTaskToQueue(UploadTask task) {
        try {
            lock.writeLock().lockInterruptibly();
            // UploadTask equality is by id, so re-adding a task with a known id drops the old
            // entry, resets its state to WAITING and places it at the tail.
            if (mQueue.contains(task)) mQueue.remove(task);
            task.setState(UploadState.WAITING);
            mQueue.add(task);
            // Persisting while still holding the write lock keeps the stored order identical to
            // the in-memory order.
            cacheUploadingQueue();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void clearUploadingQueue() {
        try {
            lock.writeLock().lockInterruptibly();
            mQueue.clear();
            cacheUploadingQueue();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns null when nothing has been stored; otherwise returns a list parsed from the stored
     * JSON rather than the live mQueue, so changes to it do not touch mQueue.
     */
    public List<UploadTask> getCachedUploadingQueue() {
        String json = Preferences.instance().getString(UPLOADING_QUEUE, "");
        List<UploadTask> queue = null;
        if (!TextUtils.isEmpty(json)) {
            queue = AppController.fromJson(json, new TypeToken<List<UploadTask>>() {});
        }
        return queue;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Linear scan by id under the read lock; returns null when no task matches or the wait for the
     * lock is interrupted.
     */
    public UploadTask getTaskById(long taskId) {
        try {
            lock.readLock().lockInterruptibly();
            for (int i = 0; i < mQueue.size(); i++) {
                UploadTask task = mQueue.get(i);
                if (task != null && task.getId() == taskId) {
                    return task;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }
        return null;
    }

    /**
     * Recovers from a previous run and proceeds only when the live queue has no WAITING or
     * UPLOADING task.
     */
    public UploadTask getUnfinishedTask() {
        if (!isNoWaitingOrUploadingTask()) return null;

        List<UploadTask> queue = getCachedUploadingQueue();

        if (queue != null && queue.size() > 0) {
            UploadTask firstTask = queue.get(0);
            // Captured before the loop below changes the states; for example, stored [A UPLOADING,
            // B WAITING, C SUCCESS] becomes [A FAILED, B FAILED, C SUCCESS], is saved, and A is
            // returned.
            boolean firstWaiting = firstTask.isWaiting() || firstTask.isUploading();

            boolean modified = false;
            for (int i = 0; i < queue.size(); i++) {
                UploadTask task = queue.get(i);
                if (task.isWaiting() || task.isUploading()) {
                    task.setState(UploadState.FAILED);
                    modified = true;
                }
            }

            // Preferences are rewritten only when at least one state changed.
            if (modified) {
                cacheUploadingQueue(queue);
            }

            // Only the head is offered for resuming; the returned task already carries the FAILED
            // state, and unfinished tasks behind a finished head are just marked FAILED.
            if (firstWaiting) {
                return firstTask;
            }
        }

        return null;
    }

    /**
     * Returns the live list itself, so callers that iterate or change it do so without the lock.
     */
    public ArrayList<UploadTask> getUploadingQueue() {
        return mQueue;
    }

    public boolean isContains(UploadVideoProgressListener listener) {
        return mListeners.contains(listener);
    }

    /**
     * True for an empty queue, and also when the wait for the lock is interrupted.
     */
    public boolean isNoUploadingTask() {
        try {
            lock.readLock().lockInterruptibly();
            for (int i = 0; i < mQueue.size(); i++) {
                UploadTask task = mQueue.get(i);
                if (task != null && task.isUploading()) {
                    return false;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }
        return true;
    }

    /**
     * Used by getUnfinishedTask to decide whether the persisted queue may be recovered.
     */
    public boolean isNoWaitingOrUploadingTask() {
        try {
            lock.readLock().lockInterruptibly();
            for (int i = 0; i < mQueue.size(); i++) {
                UploadTask task = mQueue.get(i);
                if (task != null && (task.isWaiting() || task.isUploading())) return false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }
        return true;
    }

    public boolean isNoWaitingTask() {
        try {
            lock.readLock().lockInterruptibly();
            for (int i = 0; i < mQueue.size(); i++) {
                UploadTask task = mQueue.get(i);
                if (task != null && task.isWaiting()) {
                    return false;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }
        return true;
    }

    /**
     * Rotates the head to the tail, e.g. [A,B,C] becomes [B,C,A], and persists the result even
     * when the queue is empty.
     */
    public UploadTask moveTaskToQueueEnd() {
        try {
            lock.writeLock().lockInterruptibly();
            if (mQueue.size() > 0) {
                UploadTask task = mQueue.remove(0);
                mQueue.add(task);
            }
            cacheUploadingQueue();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
        return null;
    }

    public void notifyUpdateProgress(long taskId, int percent) {
        // The value only rises until a result resets it: reports of 40 then 30 leave mProgress at
        // 40, while listeners still receive 30.
        if (percent > mProgress) {
            mProgress = percent;
        }
        // Listeners are called on the caller's thread, in registration order.
        for (UploadVideoProgressListener listener : mListeners) {
            listener.onUpdateProgress(taskId, percent);
        }
    }

    public void notifyUploadResult(boolean success, long taskId, Video video, ArrayList<Video> errorVideos) {
        // The reset happens before the callbacks, so getProgress reads 0 inside onResult.
        mProgress = 0;
        for (UploadVideoProgressListener listener : mListeners) {
            listener.onResult(success, taskId, video, errorVideos);
        }
    }

    /**
     * Reads the head without removing it; null when the queue is empty.
     */
    public UploadTask peekUploadingQueue() {
        try {
            lock.readLock().lockInterruptibly();
            if (mQueue.size() <= 0) return null;
            return mQueue.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }
        return null;
    }

    public void removeListener(UploadVideoProgressListener listener) {
        mListeners.remove(listener);
        Logger.d(TAG, "upload progress listener size " + mListeners.size());
    }

    /**
     * Removes the head, saves the shorter queue, and returns the removed task; null when the queue
     * is empty.
     */
    public UploadTask removeUploadingQueue() {
        try {
            lock.writeLock().lockInterruptibly();
            if (mQueue.size() <= 0) return null;
            UploadTask peek = mQueue.remove(0);
            cacheUploadingQueue();
            return peek;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
        return null;
    }

    public void setProgress(int progress) {
        mProgress = 0;
    }

    /**
     * Progress callbacks carry the task id and percent; a result callback carries the outcome, the
     * uploaded video and any failed videos.
     */
    public interface UploadVideoProgressListener {
        void onUpdateProgress(long taskId, int progress);

        void onResult(boolean success, long taskId, Video video, ArrayList<Video> errorVideos);
    }
}
