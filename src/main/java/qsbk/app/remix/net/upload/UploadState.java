/*
 * Integer state codes for an upload task; WAITING is 0, the default value of an int field.
 */
package qsbk.app.remix.net.upload;

public class UploadState {
    public static final int WAITING = 0;
    public static final int UPLOADING = 1;
    public static final int SUCCESS = 2;
    public static final int FAILED = 3;
}
