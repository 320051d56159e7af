/*
 * Chat message model with helpers and factories. The helpers read the sender and text from
 * whatever body getLiveExtraMessage returns, and fall back to null or an empty string when there
 * is none. The static create methods build outgoing or local messages through init, which sets the
 * type code, a fresh message id and the sender. They also use withSender, which copies the
 * logged-in user into the body.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import app.core.util.AppConstants;
import app.core.util.ImageUtils;
import qsbk.app.core.model.User;

/**
 * A received or locally built chat room message. Each subclass carries its own content under
 * "m" and returns it from getLiveExtraMessage; the getters below are helpers, not wire keys.
 */
public class ChatMessage extends FollowMessage {
    /**
     * These three fields have no JsonProperty, so Jackson maps them by their field names.
     */
    public long onlineUserCount;
    public long giftCount;
    public int state;

    @JsonIgnore
    public LiveMessage getLiveExtraMessage() {
        // Null here; subclasses return their own body.
        return null;
    }

    @JsonIgnore
    public long getUserId() {
        return originId;
    }

    @JsonIgnore
    public String getContent() {
        LiveMessage extra = getLiveExtraMessage();
        // Returns an empty string, never null, when there is no body or no text.
        return extra != null && extra.message != null ? extra.message : "";
    }

    @JsonIgnore
    public User getFromUser() {
        // Builds a new User on each call from the sender fields and the body's userInfo. It
        // returns null without userInfo, for example for heartbeats or when no user was logged in
        // when the message was made.
        LiveMessage extra = getLiveExtraMessage();
        if (extra == null || extra.userInfo == null) {
            return null;
        }
        User user = new User();
        user.id = originId;
        user.origin_id = originId;
        user.origin = origin;
        user.name = extra.userInfo.displayName;
        user.headurl = extra.userInfo.avatar;
        user.level = extra.userInfo.level;
        return user;
    }

    @JsonIgnore
    public String getFromUserName() {
        LiveMessage extra = getLiveExtraMessage();
        return extra != null && extra.userInfo != null ? extra.userInfo.displayName : null;
    }

    @JsonIgnore
    public boolean isConnectMessage() {
        // Here -1 and -2 are set only by createConnectMessage and createEmptyMessage, which mark
        // locally built messages.
        return type == -1;
    }

    @JsonIgnore
    public boolean isEmptyMessage() {
        return type == -2;
    }

    @JsonIgnore
    public boolean isSystemMessage() {
        return type == 13;
    }

    @JsonIgnore
    public boolean isLoveMessage() {
        return type == 3;
    }

    @JsonIgnore
    public boolean isCommentMessage() {
        return type == 1;
    }

    private static <T extends ChatMessage> T init(T message, int type, long uid) {
        message.type = type;
        message.messageId = newMessageId();
        message.originId = uid;
        // Every built message is stamped with AppConstants.SOURCE as its origin.
        message.origin = AppConstants.SOURCE;
        return message;
    }

    // the current user as the sender shown to the room
    private static <T extends LiveMessage> T withSender(T body) {
        User user = ImageUtils.getInstance().getUserInfoProvider().getUser();
        // With no current user, userInfo stays null and getFromUser later returns null.
        if (user != null) {
            body.userInfo = new LiveUserInfo();
            body.userInfo.avatar = user.headurl;
            body.userInfo.displayName = user.name;
            body.userInfo.level = user.level;
        }
        return body;
    }

    private static LiveCommonMessage createCommonMessage(int type, long uid, String text) {
        LiveCommonMessage message = init(new LiveCommonMessage(), type, uid);
        message.payload = new LiveMessage();
        message.payload.message = text;
        return message;
    }

    public static ChatMessage createConnectMessage(String text) {
        // Connect and empty messages use sender 0. The empty one has no body, so its content is
        // "".
        return createCommonMessage(-1, 0, text);
    }

    public static ChatMessage createEmptyMessage() {
        return init(new LiveCommonMessage(), -2, 0);
    }

    public static ChatMessage createSystemMessage(long uid, String text) {
        return createCommonMessage(13, uid, text);
    }

    public static ChatMessage createAnchorSuspendMessage(long uid, String text) {
        return createCommonMessage(17, uid, text);
    }

    public static ChatMessage createHeartBeatMessage(long uid) {
        // Heartbeat and close messages carry no body.
        return init(new LiveCommonMessage(), 10, uid);
    }

    public static ChatMessage createCloseMessage(long uid) {
        return init(new LiveCommonMessage(), 12, uid);
    }

    public static ChatMessage createShareMessage(long uid) {
        LiveCommonMessage message = init(new LiveCommonMessage(), 5, uid);
        // The body holds the sender only, with no text.
        message.payload = withSender(new LiveMessage());
        return message;
    }

    public static ChatMessage createCommentMessage(long uid, String text) {
        // Type 1 is the type isCommentMessage tests; the body holds the sender and the text.
        LiveMessageType1 message = init(new LiveMessageType1(), 1, uid);
        message.payload = withSender(new LiveMessage());
        message.payload.message = text;
        return message;
    }

    public static LoveMessage createLoveLiveMessage(long uid, int count, int colorIndex) {
        // Type 3 is what isLoveMessage tests. The body takes the count in l and also the color
        // index.
        LoveMessage message = init(new LoveMessage(), 3, uid);
        message.payload = withSender(new LoveMessageBody());
        message.payload.l = count;
        message.payload.colorIndex = colorIndex;
        return message;
    }

    public static FollowMessage createFollowMessage(long uid, long followedOriginId) {
        LiveMessageType2 message = init(new LiveMessageType2(), 2, uid);
        // Returned as a FollowMessage; the body holds the sender and the followed origin id.
        message.payload = withSender(new LiveTargetMessage());
        message.payload.targetOriginId = followedOriginId;
        return message;
    }

    public static FollowMessage createSilentMessage(long uid, long targetOrigin, long targetOriginId) {
        // Like a follow message, but it sets both the target origin and its id.
        LiveMessageType21 message = init(new LiveMessageType21(), 21, uid);
        message.payload = withSender(new LiveTargetMessage());
        message.payload.targetOrigin = targetOrigin;
        message.payload.targetOriginId = targetOriginId;
        return message;
    }

    public static GiftMessage createGiftMessage(long uid, GiftItem gift, int count) {
        GiftMessage message = init(new GiftMessage(), 6, uid);
        // The gift item is stored as given, together with the count.
        message.payload = withSender(new LiveGiftMessageBody());
        message.payload.g = gift;
        message.payload.count = count;
        return message;
    }
}
