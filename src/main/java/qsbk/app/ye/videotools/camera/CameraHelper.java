/*
 * Finds, opens and orients Android cameras through the legacy android.hardware.Camera API. An
 * instance needs a host Activity, because display orientation depends on the window's current
 * rotation. The static getCameraInfo probes every camera and builds a compact text summary of its
 * preview sizes, frame rates and processor data.
 */
package qsbk.app.ye.videotools.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.view.Surface;

import java.util.List;

import qsbk.app.ye.videotools.utils.SystemUtils;

public class CameraHelper {
	private Activity mActivity = null;

	public CameraHelper(Activity host){
		mActivity = host;
	}
	
	/**
	 * Scans cameras in index order and returns the first one whose facing matches, or -1 when none
	 * does.
	 */
	private int getCameraId(int requestedFacing){
		int cameraCount = Camera.getNumberOfCameras();
		CameraInfo cameraInfo = new CameraInfo();
		for (int camIdx = 0; camIdx < cameraCount; camIdx ++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == requestedFacing) {
				return camIdx;
            }
        }
		return -1;
	}
	
	/**
	 * 返回摄像头支持的像素值和像素范围
	 */
	public static String getCameraInfo() {
        StringBuilder sb = new StringBuilder(2048);
        int cnt = Camera.getNumberOfCameras();
        for (int i = 0; i < cnt; i++) {
            Camera camera = null;
            try {
                camera = Camera.open(i);
                Camera.Parameters param = camera.getParameters();
                List<Size> sizeList = param.getSupportedPreviewSizes();
                List<int[]> fpslist = param.getSupportedPreviewFpsRange();
                List<Integer> fpslist2 = param.getSupportedPreviewFrameRates();
                sb.append(i).append("-");
                for (Size size : sizeList) {
                    // Numbers are written in hex with dashes between them. Doubled dashes separate
                    // the size, fps range and frame rate sections.
                    sb.append(Integer.toHexString(size.width)).append("-").append(Integer.toHexString(size.height)).append("-");
                }
                sb.append("-");
                for (int[] fps : fpslist) {
                    sb.append(Integer.toHexString(fps[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])).append("-").append(Integer.toHexString(fps[Camera.Parameters.PREVIEW_FPS_MAX_INDEX])).append("-");
                }
                sb.append("-");
                for (Integer fps : fpslist2) {
                    sb.append(Integer.toHexString(fps)).append("-");
                }
                sb.append("--");
            } catch (RuntimeException re) {
                re.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs in finally so each opened camera is released even when reading its
                // parameters throws.
                if (camera != null) camera.release();
            }
        }
        // Processor count and frequency are appended even if no camera could be read.
        sb.append("-").append(SystemUtils.getProcessors()).append("-").append(Integer.toHexString(SystemUtils.getFrequency()));
        return sb.toString();
    }
	
	/**
	 * Example: a front camera mounted at 270 with the screen at rotation 0 gives 270, then 360 -
	 * 270 = 90 after mirror compensation. A back camera at 90 with the screen at 90 gives (90 - 90
	 * + 360) % 360 = 0.
	 */
	public int getCameraDisplayOrientation(int cameraId) {
	     int degrees = 0;
	     int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation(); 
	     switch (rotation) {
	         case Surface.ROTATION_0: degrees = 0; break;
	         case Surface.ROTATION_90: degrees = 90; break;
	         case Surface.ROTATION_180: degrees = 180; break;
	         case Surface.ROTATION_270: degrees = 270; break;
	     }

	     CameraInfo info =  new CameraInfo();
	     getCameraInfo(cameraId, info);
	     int result;
	     if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	         result = (info.orientation + degrees) % 360;
	         result = (360 - result) % 360;  // compensate the mirror
	     } else {  // back-facing
	         result = (info.orientation - degrees + 360) % 360;
	     }
	     return result;
	}

	public void getCameraInfo(int cameraId, CameraInfo info) {
		Camera.getCameraInfo(cameraId, info);
	}

	public int getNumberOfCameras(){
		return Camera.getNumberOfCameras();
	}
	
	/**
	 * Returns a camera index, not a boolean: -1 means no back camera.
	 */
	public int hasBackCamera(){
		return getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
	}
	
	/**
	 * Returns a camera index, or -1 when there is no front camera.
	 */
	public int hasFrontCamera(){
		return getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}
	
	public Camera openBackCamera(){
		return Camera.open(getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK));
	}
	
	public Camera openCamera(int cameraId){
		return Camera.open(cameraId);
	}
	
	/**
	 * Camera.open() with no argument opens the first back-facing camera and returns null if there
	 * is none.
	 */
	public Camera openDefaultCamera(){
		return Camera.open();
	}
	
	public Camera openFrontCamera(){
		return Camera.open(getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT));
	}
	
	/**
	 * Applies the computed angle to the camera and also returns it to the caller.
	 */
	public int setCameraDisplayOrientation(int cameraId, Camera camera){
		int result = getCameraDisplayOrientation(cameraId);
		camera.setDisplayOrientation(result);
		return result;
	}
}
