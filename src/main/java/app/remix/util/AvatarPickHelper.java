/*
 * Starts either a camera capture (request code 0) or a gallery pick (request code 1) for an
 * avatar, and keeps the capture file's Uri across activity recreation. The Activity must forward
 * its saved-state Bundle to the constructor and to onSaveInstanceState, and read getCapturedUri
 * after a code-0 result.
 */
package app.remix.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选择头像：拍照（请求码0）或从相册选取（请求码1），结果在Activity的onActivityResult中处理
 */
public class AvatarPickHelper {
    /**
     * Bundle key under which the pending capture Uri survives recreation.
     */
    private static final String KEY_CAPTURED_URI = "captured_uri";
    private final Activity mActivity;
    /**
     * Set only by getPicFromCapture or restored from the Bundle; null until a capture was started.
     */
    private Uri mCapturedUri;

    public AvatarPickHelper(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        if (savedInstanceState != null) {
            mCapturedUri = savedInstanceState.getParcelable(KEY_CAPTURED_URI);
        }
    }

    public void getPicFromCapture() {
        // A timestamped file in the external cache dir, or the internal cache dir when
        // getExternalCacheDir returns null.
        mCapturedUri = Uri.fromFile(new File(mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to this Uri, so the caller reads the file from
        // getCapturedUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedUri);
        mActivity.startActivityForResult(intent, 0);
    }

    public void getPicFromContent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, 1);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_CAPTURED_URI, mCapturedUri);
    }

    public Uri getCapturedUri() {
        return mCapturedUri;
    }
}
