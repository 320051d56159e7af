/*
 * Wraps a native frame processor that renders preview frames to a Surface through an optional
 * filter. The constructor loads the native library and initializes the native side only if that
 * load succeeds. Filter data is passed as primitive arrays and ints. Rotation can be changed while
 * running. Each preview buffer then goes to process. Release ends its use.
 */
package qsbk.app.ye.videotools.camera;

import android.view.Surface;

import app.ye.videotools.filter.BaseFilter;
import qsbk.app.ye.videotools.recorder.MediaRecorder;

public class CameraFilter {
	
	/**
	 * Never assigned in Java; only native code can set it.
	 */
	private long mNativeContext;

	// 只有本地库加载成功时才进行初始化
	public CameraFilter(Surface surface, int previewWidth, int previewHeight,
                        int videoWidth, int videoHeight, int rotate, boolean isPortrait) {
		if(MediaRecorder.loadLibrary()){
			_init(surface, previewWidth, previewHeight, videoWidth, videoHeight,
					rotate, isPortrait);
		}
	}
	private native void _init(Object surface, int previewWidth, int previewHeight, int videoWidth,
			int videoHeight, int rotate, boolean isPortrait);

	/**
	 * Unpacks the filter's type and its five texture array, width and height triplets into one
	 * native call, so the filter must not be null.
	 */
	public void setFilter(BaseFilter filter, boolean needResetFilter) {
		setFilter(filter.type, needResetFilter,
				filter.mTexture1, filter.mWidth1, filter.mHeight1,
				filter.mTexture2, filter.mWidth2, filter.mHeight2,
				filter.mTexture3, filter.mWidth3, filter.mHeight3,
				filter.mTexture4, filter.mWidth4, filter.mHeight4,
				filter.mTexture5, filter.mWidth5, filter.mHeight5
		);
	}

	private native void setFilter(int type, boolean needResetFilter,
                                  int[] texture1, int width1, int height1,
                                  int[] texture2, int width2, int height2,
                                  int[] texture3, int width3, int height3,
                                  int[] texture4, int width4, int height4,
                                  int[] texture5, int width5, int height5
                                  );

	/**
	 * Takes the preview size again so the native side can recompute its layout for the new
	 * rotation and orientation.
	 */
	public native void setRotate(int rotate, int prewidth, int preheight, boolean isPortrait);
	
	// process frame and render to surface
	public native void process(byte[] data, int previewWidth, int previewHeight);

	public native void release();
}
