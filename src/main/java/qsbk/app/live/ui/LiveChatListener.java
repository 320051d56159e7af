/*
 * Handles the live chat room's websocket events for the activity. A connect resets the reconnect
 * counters, shows the connection notice and the one-time room notices, schedules the send loop and
 * requests the balance. Disconnects and errors both go to the activity's reconnect logic. Binary
 * frames are decoded in two passes: first the header, to read its type code, then the whole frame
 * again as that code's message class. Gift image and user avatar paths are then filled from
 * templates in mImageTemplateMap before the message goes to the UI.
 */
package qsbk.app.live.ui;

import android.text.TextUtils;

import app.core.util.Logger;
import qsbk.app.live.model.BalanceMessage;
import qsbk.app.live.model.ChatMessage;
import qsbk.app.live.model.GiftMessage;
import qsbk.app.live.model.LiveCommonMessage;
import qsbk.app.live.model.LiveGiftMessageBody;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveMessageHeader;
import qsbk.app.live.model.LiveMessageType1;
import qsbk.app.live.model.LiveMessageType11;
import qsbk.app.live.model.LiveMessageType16;
import qsbk.app.live.model.LiveMessageType19;
import qsbk.app.live.model.LiveMessageType2;
import qsbk.app.live.model.LiveMessageType21;
import qsbk.app.live.model.LiveMessageType9;
import qsbk.app.live.model.LoveMessage;
import qsbk.app.live.model.RichRankMessage;
import qsbk.app.live.utils.WebSocketCallback;

class LiveChatListener implements WebSocketCallback {
    final LiveBaseActivity activity;
    LiveChatListener(LiveBaseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onConnect() {
        Logger.d(LiveBaseActivity.TAG, "live status: connected to " + activity.mLiveChatRoomServerIp);
        // The "connected" line is added only when the activity wants it and the last chat entry is
        // a connecting notice, so a reconnect does not pile up notices.
        if (activity.isRequiredShowLiveConnectMessage() && activity.isLastConnectingMessage()) {
            ChatMessage chatMessage = ChatMessage.createConnectMessage(activity.mLiveChatRoomConnectSuccess);
            activity.receiveMessageAndRefreshUI(chatMessage);
        }
        // Clearing the retry count, delay and delaying flag makes the next disconnect start its
        // backoff from scratch.
        activity.mLiveChatRoomReconnectRetryCount = 0;
        activity.mLiveChatRoomReconnectDelay = 0;
        activity.mLiveChatRoomReconnectDelaying = false;
        // isAlreadyShowSystemMessage keeps the room notice and suspend notice to once per
        // activity, even across reconnects.
        if (activity.mLiveRoom != null && !activity.isAlreadyShowSystemMessage) {
            activity.isAlreadyShowSystemMessage = true;
            if (!TextUtils.isEmpty(activity.mLiveRoom.sys_msg)) {
                ChatMessage chatSystemMessage = ChatMessage.createSystemMessage(activity.mUser.id, activity.mLiveRoom.sys_msg);
                activity.receiveMessageAndRefreshUI(chatSystemMessage);
            }
            // Room status 2 adds a suspend notice with the room's own message text.
            if (activity.mLiveRoom.room_status != null && activity.mLiveRoom.room_status.status == 2) {
                ChatMessage anchorChatMessage = ChatMessage.createAnchorSuspendMessage(activity.mUser.id, activity.mLiveRoom.room_status.message);
                activity.receiveMessageAndRefreshUI(anchorChatMessage);
            }
        }
        // A non-empty send queue is flushed at once; otherwise the send runnable first runs after
        // 30 seconds.
        activity.mHandler.postDelayed(activity.mSendLiveMessageRunnable, !activity.mSendQueue.isEmpty() ? 0L : 30000L);
        activity.requestBalance();
    }

    @Override
    public void onDisconnect(int code, String reason) {
        Logger.d(LiveBaseActivity.TAG, "live status: connection lost. (" + code + ")" + reason);
        // Both disconnect and error leave retry timing to doReconnectLiveChatRoom.
        activity.doReconnectLiveChatRoom();
    }

    @Override
    public void onError(Exception error) {
        Logger.e(LiveBaseActivity.TAG, "live status: websocket error", error);
        activity.doReconnectLiveChatRoom();
    }

    /**
     * Text frames are only logged; messages arrive as binary frames.
     */
    @Override
    public void onMessage(String message) {
        Logger.d(LiveBaseActivity.TAG, "received live message: " + message);
    }

    @Override
    public void onMessage(byte[] bytes) {
        try {
            if (bytes != null) {
                activity.printLiveMessage("received raw", new String(bytes));
                // The frame is parsed once here just for the header's type code and parsed again
                // in full below.
                LiveMessageHeader messageHeader = activity.mObjectMapper.readValue(bytes, LiveMessageHeader.class);
                if (messageHeader != null) {
                    ChatMessage message = null;
                    // the header's type code selects the concrete message class
                    switch (messageHeader.p) {
                        // Codes without their own case fall to default and are read as
                        // LiveCommonMessage, the same class as the listed common codes.
                        case 1:
                        case 24:
                            message = activity.mObjectMapper.readValue(bytes, LiveMessageType1.class);
                            break;
                        case 4:
                        case 5:
                        case 7:
                        case 8:
                        case 10:
                        case 12:
                        case 13:
                        case 17:
                        case 18:
                        case 23:
                        case 25:
                            message = activity.mObjectMapper.readValue(bytes, LiveCommonMessage.class);
                            break;
                        case 9:
                            message = activity.mObjectMapper.readValue(bytes, LiveMessageType9.class);
                            break;
                        case 11:
                            message = activity.mObjectMapper.readValue(bytes, LiveMessageType11.class);
                            break;
                        case 14:
                            message = activity.mObjectMapper.readValue(bytes, BalanceMessage.class);
                            break;
                        case 16:
                            message = activity.mObjectMapper.readValue(bytes, LiveMessageType16.class);
                            break;
                        case 19:
                            message = activity.mObjectMapper.readValue(bytes, LiveMessageType19.class);
                            break;
                        case 21:
                            message = activity.mObjectMapper.readValue(bytes, LiveMessageType21.class);
                            break;
                        case 22:
                            message = activity.mObjectMapper.readValue(bytes, RichRankMessage.class);
                            break;
                        case 2:
                            message = activity.mObjectMapper.readValue(bytes, LiveMessageType2.class);
                            break;
                        case 3:
                            message = activity.mObjectMapper.readValue(bytes, LoveMessage.class);
                            break;
                        case 6:
                            message = activity.mObjectMapper.readValue(bytes, GiftMessage.class);
                            // The cast assumes a gift frame carries LiveGiftMessageBody; a
                            // ClassCastException, like any parse failure, is caught below and the
                            // frame is dropped.
                            LiveGiftMessageBody body = (LiveGiftMessageBody) message.getLiveExtraMessage();
                            if (!(body == null || body.g == null || TextUtils.isEmpty(body.g.t))) {
                                // fill the gift image into the template's "$" placeholder
                                String template = activity.mImageTemplateMap.get(body.g.t);
                                if (!(TextUtils.isEmpty(template) || TextUtils.isEmpty(body.g.ig))) {
                                    // Example: template "a/$/b" with ig "7" becomes "a/7/b";
                                    // without a template for the key or without an image value, ig
                                    // is left unchanged.
                                    body.g.ig = template.replace("$", body.g.ig);
                                    break;
                                }
                            }
                            break;
                        default:
                            message = activity.mObjectMapper.readValue(bytes, LiveCommonMessage.class);
                            break;
                    }
                    if (message != null) {
                        LiveMessage liveBaseMessage = message.getLiveExtraMessage();
                        if (!(liveBaseMessage == null || liveBaseMessage.userInfo == null || TextUtils.isEmpty(liveBaseMessage.userInfo.avatar))) {
                            // The avatar is rewritten the same way, using the template for the
                            // user's key t.
                            String template = activity.mImageTemplateMap.get(liveBaseMessage.userInfo.t);
                            if (!(TextUtils.isEmpty(template) || TextUtils.isEmpty(liveBaseMessage.userInfo.avatar))) {
                                liveBaseMessage.userInfo.avatar = template.replace("$", liveBaseMessage.userInfo.avatar);
                            }
                        }
                    }
                    activity.printLiveMessage("received", message);
                    // Exceptions from parsing, the cast or the UI call all end in the catch, so
                    // one bad frame never stops later ones.
                    activity.receiveMessageAndRefreshUI(message);
                }
            }
        } catch (Exception error) {
            Logger.e(LiveBaseActivity.TAG, "parse live msg byte error", error);
        }
    }

}
