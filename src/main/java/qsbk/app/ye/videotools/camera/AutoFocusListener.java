/*
 * When the controller's mState is 1, stores 2 for a successful focus or 3 for a failed one, then
 * posts empty message 0 to its handler after 3000 ms; any other state is ignored.
 */
package qsbk.app.ye.videotools.camera;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback{

	final CameraController controller;
	
	AutoFocusListener(CameraController controller) {
		this.controller = controller;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if(controller.mState == 1){
			// 记录对焦结果，3 秒后发送消息
			controller.mState = success ? 2 : 3;
			controller.mHandler.sendEmptyMessageDelayed(0,3000);
		}else if(controller.mState == 0){
		}
	}
}
