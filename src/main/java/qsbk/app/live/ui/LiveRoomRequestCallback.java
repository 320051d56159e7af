/*
 * Requests a live chat room for the push screen, sending user, stream and beauty settings. Success
 * stores the room id, server address, a fresh LiveRoom and image templates on the activity, then
 * connects to the room; failure triggers a retry, and the saving dialog is hidden once the request
 * finishes.
 */
package qsbk.app.live.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.net.JsonCallback;
import app.core.util.Logger;
import app.core.util.ToastUtils;
import qsbk.app.live.model.LiveRoom;
import qsbk.app.live.model.RoomStatus;

class LiveRoomRequestCallback extends JsonCallback {
    final LivePushActivity activity;

    LiveRoomRequestCallback(LivePushActivity activity) {
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", activity.mUser.id + "");
        params.put("streamID", activity.mLiveStreamId);
        // The filter name follows the beauty flag: Nature when it is on, None when it is off.
        params.put("filter", activity.beauty ? "Nature" : "None");
        params.put("beauty", Boolean.toString(activity.beauty));
        return params;
    }

    @Override
    public void onFailed(int statusCode, String msg) {
        // Only negative status codes show the message as a toast; the retry runs for every
        // failure.
        if (statusCode < 0) {
            ToastUtils.Short(msg);
        }
        activity.toRetryGetLiveChatRoomServerIp();
    }

    @Override
    public void onFinished() {
        super.onFinished();
        activity.hideSavingDialog();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.mLiveChatRoomId = response.optLong("roomID");
        activity.mLiveChatRoomServerIp = response.optString("srvIP");
        Logger.d(LivePushActivity.TAG, "Live chat room id " + activity.mLiveChatRoomId + ", and address " + activity.mLiveChatRoomServerIp);
        activity.mLiveRoom = new LiveRoom();
        activity.mLiveRoom.sys_msg = response.optString("sys_msg");
        activity.mLiveRoom.room_status = new RoomStatus();

        JSONObject images = response.optJSONObject("template");
        // Each template entry maps a name to a URL and is added to the existing map, so a repeated
        // name overwrites the older value.
        if (images != null) {
            Iterator<String> nameList = images.keys();
            while (nameList.hasNext()) {
                String name = nameList.next();
                String url = images.optString(name);
                activity.mImageTemplateMap.put(name, url);
            }
        }
        activity.doConnectLiveChatRoom();
    }
}
