/*
 * Requests the chat room's info for mLiveChatRoomId and acts on the reply. onPreExecute and
 * onFinished bracket the request with mLiveChatRoomServerIpLoading. A success stores the room and
 * its server IP, then either connects to chat or shows the end screen, applies filter and beauty
 * settings and merges the image templates. A failure leads to login or a retry.
 */
package qsbk.app.live.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.net.JsonCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ImageUtils;
import app.core.util.Logger;
import app.core.util.ToastUtils;

class LiveRoomInfoCallback extends JsonCallback {
    final LiveBaseActivity activity;

    LiveRoomInfoCallback(LiveBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", Long.toString(activity.mLiveChatRoomId));
        return params;
    }

    @Override
    public void onFailed(int statusCode, String message) {
        // -20 opens the login screen with request code 1001 and does not retry.
        if (statusCode == -20) {
            ImageUtils.getInstance().getUserInfoProvider().toLogin(activity.getActivity(), 1001);
        } else {
            // Negative codes show the server's message as a toast; every code except -20 then
            // schedules a retry.
            if (statusCode < 0) {
                ToastUtils.Short(message);
            }
            activity.toRetryGetLiveChatRoomServerIp();
        }
    }

    @Override
    public void onFinished() {
        activity.mLiveChatRoomServerIpLoading = false;
    }

    @Override
    public void onPreExecute() {
        activity.mLiveChatRoomServerIpLoading = true;
    }

    @Override
    public void onSuccess(JSONObject json) {
        activity.mLiveRoom = new ApiResponse(json).getResponse(new LiveRoomTypeToken(this));
        if (activity.mLiveRoom != null) {
            activity.mLiveChatRoomServerIp = activity.mLiveRoom.srvIP;
            Logger.d(LiveBaseActivity.TAG, "Live Chat Room Server Ip " + activity.mLiveChatRoomServerIp);
            // Only status 0 means the live has ended; a missing status or any other value connects
            // to chat.
            if (activity.mLiveRoom.room_status == null || activity.mLiveRoom.room_status.status != 0) {
                activity.doConnectLiveChatRoom();
            } else {
                activity.showLiveEndLayout();
            }
            if (activity.mLiveRoom.room_status != null) {
                // Filter and beauty are applied whenever a status is present, including an ended
                // room.
                activity.doFilterAndBeauty(activity.mLiveRoom.room_status.filter, activity.mLiveRoom.room_status.beauty);
            }
        }
        // Templates are read from the raw JSON even if the room failed to parse; a repeated key
        // overwrites the earlier entry, and LiveChatListener uses these entries to build image
        // paths.
        JSONObject template = json.optJSONObject("template");
        if (template != null) {
            Iterator<String> keyIterator = template.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                String value = template.optString(key);
                activity.mImageTemplateMap.put(key, value);
            }
        }
    }

}
