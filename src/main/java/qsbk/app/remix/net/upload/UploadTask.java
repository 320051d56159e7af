/*
 * Holds an upload's id and its state code from UploadState. Equality and hashing use only the id,
 * so the queue's contains and remove match tasks by id whatever their state. A new task starts at
 * state 0, which is WAITING.
 */
package qsbk.app.remix.net.upload;

public class UploadTask {
    private long id;
    private int state;

    public UploadTask(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UploadTask that = (UploadTask) o;

        return id == that.id;

    }

    public long getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of the id into the low 32, which matches the id-only equals.
        return (int) (id ^ (id >>> 32));
    }

    public boolean isFailed() {
        return state == UploadState.FAILED;
    }

    public boolean isSuccessed() {
        return state == UploadState.SUCCESS;
    }

    public boolean isUploading() {
        return state == UploadState.UPLOADING;
    }

    public boolean isWaiting() {
        return state == UploadState.WAITING;
    }

    public void setState(int state) {
        this.state = state;
    }
}
