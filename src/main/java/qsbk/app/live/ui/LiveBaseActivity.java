/*
 * Base screen for a live-stream room. It builds the chat list, the gift-rank strip, the comment
 * box and the animation layers, and keeps a WebSocket chat-room connection alive. Stream control,
 * closing, call handling and report actions are left to subclasses through abstract hooks.
 * initView must run before initData, which wires the adapters, receivers and MessagePack mapper
 * and loads the status strings that the connect-line checks compare against. filterMessage decides
 * which incoming ChatMessages stay out of the list, and receiveMessageAndRefreshUI routes messages
 * into mShowQueue, mShowLoveQueue or direct handler posts. Outgoing messages pass through
 * sendLiveMessage, and onDestroy removes every Runnable held in a field and clears the queues and
 * caches.
 */
package qsbk.app.live.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

import org.msgpack.jackson.dataformat.MessagePackFactory;

import qsbk.app.core.net.HttpClient;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.core.ui.base.BaseActivity;
import app.core.util.AppConstants;
import app.core.util.ImageUtils;
import app.core.util.KeyboardUtils;
import qsbk.app.core.util.TextLengthFilter;
import app.core.util.Logger;
import app.core.util.DensityUtils;
import app.core.util.NetworkHelper;
import app.core.util.Preferences;
import app.core.util.SystemInfo;
import app.core.util.ToastUtils;
import qsbk.app.core.widget.BottomSheetDialog;
import qsbk.app.core.widget.CommonEditText;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.CustomDialog;
import qsbk.app.live.R;
import qsbk.app.live.adapter.MessageAdapter;
import qsbk.app.live.adapter.RichRankAdapter;
import qsbk.app.live.model.BalanceMessage;
import qsbk.app.live.model.ChatMessage;
import qsbk.app.live.model.FilterBeautyMessage;
import qsbk.app.live.model.FollowMessage;
import qsbk.app.live.model.GiftMessage;
import qsbk.app.live.model.LiveDataMessage;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveRoom;
import qsbk.app.live.model.LiveUserInfo;
import qsbk.app.live.model.LoveMessage;
import qsbk.app.live.model.RichRankItem;
import qsbk.app.live.model.RichRankMessage;
import qsbk.app.live.model.ServerInfoMessage;
import qsbk.app.live.ui.share.LiveShareManager;
import qsbk.app.live.ui.share.ShareListener;
import qsbk.app.live.utils.WebSocketClient;
import qsbk.app.live.widget.FavorLayout;
import qsbk.app.live.widget.GiftAvatarClickCallback;
import qsbk.app.live.widget.GiftLayout;
import qsbk.app.live.widget.LargeGiftLayout;
import qsbk.app.live.widget.LoadingBar;

public abstract class LiveBaseActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, GiftAvatarClickCallback {

    /**
     * initData sends this local broadcast when another live session is still flagged as living.
     * LiveReceiver answers it by closing its own session.
     */
    public static final String ACTION_STOP_LIVE = "qsbk.app.live.stopLive";
    /**
     * Milliseconds before sendLiveMessage runs the send runnable again when nothing is waiting in
     * mSendQueue.
     */
    private static final int HEART_BEAT_INTERVAL = 30 * 1000;
    /**
     * sendLiveMessageAndRefreshUI doubles this into a threshold of 10. Love taps 1 to 9 delay the
     * love send by 200 ms, and the 10th and later post it with no delay.
     */
    protected static final int LIVE_CHAT_ROOM_EMPTY_MESSAGE_COUNT = 5;
    protected static final int LIVE_MESSAGE_MAX_SHOW_COUNT = 200;
    /**
     * This cap is used in two places. In doReconnectLive it caps the retry step, which is
     * multiplied by 1000 into milliseconds. In filterMessage it caps the server-supplied reconnect
     * delay, in seconds.
     */
    protected static final int LIVE_RETRY_INTERVAL = 30;
    /**
     * doConnectLiveChatRoom counts attempts. Once the count exceeds this value,
     * doReconnectLiveChatRoom resets the delay and the count and drops the server IP.
     */
    protected static final int Live_CHAT_ROOM_RECONNECT_RETRY_COUNT = 3 ;
    /**
     * Bounds the server-IP retry count. toRetryGetLiveChatRoomServerIp stops raising it once it
     * passes 5, and getLiveChatRoomServerIp tells the HTTP call whether it is still below 5.
     */
    protected static final int Live_CHAT_ROOM_RETRY_COUNT = 5;
    /**
     * Milliseconds before CloseLiveRunnable or ResumeLiveRunnable runs after the message that
     * triggers it.
     */
    protected static final long MAX_LIVE_DELAY = 5000;
    /**
     * toPayActivity passes the literal 103, which equals this value.
     */
    public static final int REQUEST_CODE_PAY_ACTIVITY = 103;

    /**
     * Gap between consecutive chat-queue posts. It is also the resend interval when messages are
     * waiting and the socket is up.
     */
    protected static final int SHOW_LIVE_MESSAGE_DELAY_MILLIS = 100;
    protected static final String TAG = LiveBaseActivity.class.getSimpleName();

    protected ImageView btnClose;
    protected ImageView btnComment;
    protected Button btnConfirm;
    protected Button btnFollow;
    protected Button btnFollowed;
    protected ImageView btnGift;
    protected ImageView btnMore;
    protected Button btnSendComment;

    protected ImageView btnShare;
    protected LinearLayout dynamicAdjustContain;
    protected CommonEditText etComment;
    boolean isAlreadyShowSystemMessage;
    protected ImageView ivAvatar;
    protected ImageView ivBackground;
    protected LoadingBar ivConnecting;
    protected LinearLayout llAction;
    protected RelativeLayout llComment;
    protected LinearLayout llLiveEnd;
    protected LinearLayout llLiveUserInfo;
    protected LinearLayout llLiving;
    protected MessageAdapter mAdapter;
    protected TextureView mCameraView;

    protected View mChatRoomBg;
    /**
     * 10 dp converted to pixels the first time the keyboard state changes, then reused.
     */
    private int mCommentMargin;
    /**
     * Extra bottom margin that lifts the chat list and its background above the comment box while
     * the keyboard is shown.
     */
    private int mCommentOffset;
    protected FavorLayout mFavorAnimLayout;
    protected GestureDetectorCompat mGestureDetector;

    protected GiftLayout mGiftAnimLayout;
    long mGiftCount;
    protected RichRankAdapter mGiftRichAdapter;

    protected LargeGiftLayout mLargeGiftAnimLayout;
    protected LinearLayoutManager mLinearLayoutManager;

    protected CommonVideo mLive;
    private long mLiveDuration;
    private long mLiveGiftCount;
    private long mLiveLikeCount;

    protected RelativeLayout mLiveDataLayout;
    protected long mLiveChatRoomId;
    /**
     * Seconds before the next chat-room reconnect. doReconnectLiveChatRoom turns 0 into 1, 3, 7,
     * 15 and so on. Any value above 1 makes isRequiredShowLiveConnectMessage true.
     */
    protected int mLiveChatRoomReconnectDelay = 0;
    /**
     * Set when a reconnect is scheduled and cleared by doConnectLiveChatRoom. While it is set,
     * further failure callbacks do not add more timers.
     */
    protected boolean mLiveChatRoomReconnectDelaying = false;
    protected String mLiveChatRoomServerIp;
    /**
     * getLiveChatRoomServerIp checks this before starting a lookup. Being volatile, a write from
     * another thread is seen by that check.
     */
    protected volatile boolean mLiveChatRoomServerIpLoading;
    protected RecyclerView mLiveGiftrankRichRecyclerView;
    /**
     * The five status strings are loaded from resources in initData. The isLast helpers compare
     * the last chat line with them, so those checks depend on initData having run.
     */
    private String mLiveChatRoomConnectFailed;
    String mLiveChatRoomConnectSuccess;

    private String mLiveChatRoomConnecting;
    private String mLiveChatRoomConnectionLost;
    private String mLiveChatRoomFetchIpAddressFailedAndRetrying;
    private BroadcastReceiver mLiveReceiver;
    private PhoneStateListener mCallStateListener;
    protected LiveRoom mLiveRoom;
    protected String mLiveStreamId;

    protected boolean mLiving;
    /**
     * Love taps sent by this viewer in this session. It is compared with 10 to choose the
     * love-send delay.
     */
    int mLoveCount;
    /**
     * Built in initData on a MessagePack factory. It turns outgoing FollowMessages into bytes and
     * is set to ignore unknown properties when reading.
     */
    ObjectMapper mObjectMapper;
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mRichLayoutManager;
    protected FrameLayout mTouchView;
    protected User mUser;

    protected BottomSheetDialog mUserInfoDialog;
    private WebSocketClient mWebSocketClient;
    protected TextView tvGiftCount;
    protected TextView tvHasNewMessage;
    protected TextView tvLiveDuration;
    protected TextView tvLiveGiftCount;
    protected TextView tvLiveLikeCount;
    protected TextView tvLiveUserCount;
    protected TextView tvName;
    protected TextView tvOnlineUserCount;
    protected TextView tvStat;
    /**
     * Backing list given to MessageAdapter. getLastConnectMessageContent reads its last element.
     */
    protected List<ChatMessage> mItems = new LinkedList<ChatMessage>();
    protected List<RichRankItem> mRichData = new ArrayList<RichRankItem>();

    /**
     * Outgoing messages not yet written because the socket was down. A non-empty queue shortens
     * the next send delay.
     */
    protected LinkedBlockingDeque<FollowMessage> mSendQueue = new LinkedBlockingDeque<FollowMessage>();
    /**
     * Messages already written to the socket. Each stays until an incoming message carries the
     * same messageId, and both filterMessage and receiveMessageAndRefreshUI remove such matches.
     */
    protected LinkedBlockingDeque<FollowMessage> mSendedQueue = new LinkedBlockingDeque<FollowMessage>();
    /**
     * Incoming chat lines waiting for mShowLiveMessageRunnable. Love messages go to
     * mShowLoveQueue, except the first one from each user, which is also shown here.
     */
    protected LinkedBlockingDeque<ChatMessage> mShowQueue = new LinkedBlockingDeque<ChatMessage>();
    protected LinkedBlockingDeque<LoveMessage> mShowLoveQueue = new LinkedBlockingDeque<LoveMessage>();
    /**
     * Set again when the new-message hint is tapped, just before the list jumps to its last item.
     */
    boolean mScrollToBottomRequired = true;
    protected int mLiveChatRoomReconnectRetryCount = 0;
    protected int mLiveChatRoomServerIpRetryCount = 0;
    protected int mLiveRetryCountOnError = 0;
    /**
     * Starts at 1 and is replaced only when an incoming message carries a positive count.
     */
    protected long mOnlineUserCount = 1;
    /**
     * Per-user markers for this session. Repeat enter, share and follow notices from the same user
     * id are dropped from the chat list, and only a user's first love becomes a chat line.
     */
    private Map<Long, Boolean> mEnterCountMap = new HashMap<Long, Boolean>();
    private Map<Long, Boolean> mShareCountMap = new HashMap<Long, Boolean>();
    private Map<Long, Boolean> mLoveCountMap = new HashMap<Long,Boolean>();
    private Map<Long, Boolean> mFollowCountMap=new HashMap<Long,Boolean>();
    protected Map<String,String> mImageTemplateMap=new HashMap<String,String>();
    /**
     * Avatar URLs keyed as originId_origin, for example "42_1". Gift messages fill it, and
     * getRichDataAvatarCache reads it for the rank strip.
     */
    Map<String, String> mAvatarCacheMap = new HashMap<String, String>();
    /**
     * A value from 1 to 10 picked in initData and attached to this viewer's local love lines.
     */
    protected int mLoveColorIndex = 0;
    protected int mNavigationHideHeight = 0;
    private ShareListener mShareCallback = new ShareSuccessListener(this);

    /**
     * These Runnables are kept in fields so onDestroy can remove the same instances from mHandler.
     * sendLiveMessage and sendLiveMessageAndRefreshUI also remove theirs before posting again.
     */
    Runnable mShowLiveMessageRunnable = new ShowMessageRunnable(this);

    Runnable mShowLoveLiveMessageRunnable = new ShowLoveMessageRunnable(this);

    Runnable mShowBottomHasNewMessageRunnable = new HideNewMessageRunnable(this);

    Runnable mSendLiveMessageRunnable = new SendLiveMessageRunnable(this);

    Runnable mSendLoveLiveMessageRunnable = new SendLoveLiveMessageRunnable(this);

    private Runnable mLiveChatRoomReconnectRunnable = new ReconnectRunnable(this);

    /**
     * The extra is cast to FilterBeautyMessage without a check, so only call this for messages
     * that carry one; filterMessage does so for type 16. A null message does nothing.
     */
    private void doFilterAndBeauty(LiveMessage message) {
        if (message != null) {
            FilterBeautyMessage fbMessage = (FilterBeautyMessage) message;
            doFilterAndBeauty(fbMessage.filter, fbMessage.beauty);
        }
    }

    /**
     * The buttons and the live user's is_follow flag change before the request is sent.
     * FollowLiveUserCallback receives the same User to handle the result.
     */
    private void doFollowLiveUser() {
        btnFollow.setVisibility(View.GONE);
        btnFollowed.setVisibility(View.VISIBLE);
        User user = getLiveUser();
        user.is_follow = true;
        HttpClient.getInstance().post("http://server.example/user/follow",new FollowLiveUserCallback(this,user),"follow", true);
    }

    /**
     * Same early update for a user in the info sheet. The button is restyled at once, and the
     * result goes to FollowUserCallback together with the two views so they can be changed back.
     */
    final void doFollowUser(User user,TextView tvFollow,FrameLayout flFollow) {
        tvFollow.setText(R.string.user_has_followed);
        tvFollow.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        flFollow.setBackgroundResource(R.drawable.live_user_info_followed_btn);
        user.is_follow = true;
        HttpClient.getInstance().post("http://server.example/user/follow",new FollowUserCallback(this,user,tvFollow,flFollow),"follow",true);
    }

    private void doUserLevelUp(LiveUserInfo userInfo) {
        if (userInfo != null)
        {
            showLevelDialog(userInfo);
        }
    }

    // returns true when the message must not be shown in the chat list
    final boolean filterMessage(ChatMessage message) {
        // Besides choosing visibility, several types change state here. For example, type 11 moves
        // the chat room to a new server and type 19 redraws the stats panel.
        boolean filt = false;
        LiveMessage extra = message.getLiveExtraMessage();
        switch (message.type) {
            case -1:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 13:
            case 21:
            case 22:
            case 24:
                break;
            // A type 4 message is hidden only when its sender matches the live user under
            // isAnchor.
            case 4:
                filt = isAnchor(message.originId, message.origin);
                break;
            case 8:
                filt = true;
                break;
            // The line stays visible. mLiving drops at once, and CloseLiveRunnable runs
            // MAX_LIVE_DELAY (5 s) later.
            case 12:
                mLiving = false;
                mHandler.postDelayed(new CloseLiveRunnable(this), MAX_LIVE_DELAY);
                break;
            // Removes the first sent message with the same messageId, then toasts the server's
            // text or a generic send error. The line itself is hidden.
            case 9:
                if (mSendedQueue.size() > 0) {
                    for (FollowMessage msg : mSendedQueue) {
                        if (message.messageId == msg.messageId) {
                            mSendedQueue.remove(msg);
                            break;
                        }
                    }
                }
                if (extra != null) {
                    String error = extra.message;
                    ToastUtils.Long(TextUtils.isEmpty(error) ? getString(R.string.live_send_error) : error);
                }
                filt = true;
                break;
            case 10:
                filt = true;
                break;
            // Acts only on a positive room id and a non-empty server IP. The delay is clamped: -5
            // becomes 1, 12 stays 12, 45 becomes 30, and 0 stays 0. The fetch-IP reconnect path
            // then waits that many seconds and resets the delay to 0.
            case 11:
                ServerInfoMessage infoMessage = (ServerInfoMessage) extra;
                if (infoMessage != null && infoMessage.roomId > 0 && !TextUtils.isEmpty(infoMessage.serverIp)) {
                    mLiveChatRoomId = infoMessage.roomId;
                    mLiveChatRoomServerIp = infoMessage.serverIp;
                    int delay = infoMessage.reconnectDelay;
                    if (delay < 0) {
                        delay = 1;
                    }
                    mLiveChatRoomReconnectDelay = delay > LIVE_RETRY_INTERVAL ? LIVE_RETRY_INTERVAL : delay;
                    doReconnectLiveChatRoom(true);
                }
                filt = true;
                break;
            case 14:
                filt = true;
                break;
            case 16:
                doFilterAndBeauty(extra);
                filt = true;
                break;
            // Both types show the connecting bar, and type 18 also schedules a resume. The message
            // stays in the list.
            case 17:
                doAnchorSuspend();
                break;
            case 18:
                doAnchorContinue();
                break;
            case 19:
                // Copies the four counters from the LiveDataMessage extra and redraws the stats
                // panel. The line is hidden whether or not there is an extra.
                if (extra != null) {
                    LiveDataMessage ld = (LiveDataMessage) extra;
                    mOnlineUserCount = ld.onlineUserCount;
                    mLiveGiftCount = ld.giftCount;
                    mLiveDuration = ld.duration;
                    mLiveLikeCount = ld.likeCount;
                    refreshLiveData();
                }
                filt = true;
                break;
            case 23:
                if (extra != null) {
                    doUserLevelUp(extra.userInfo);
                }
                filt = true;
                break;
            // Hidden only when the extra has no text. toRepush runs in both cases.
            case 25:
                if (extra == null ||TextUtils.isEmpty(extra.message))
                {
                    filt = true;
                }

                toRepush();
                break;
            // Unlisted types up to 50 are hidden, and anything above 50 is shown.
            default:
                if (message.type <= 50) {
                    filt = true;
                }
                break;
        }
        return filt;
    }

    /**
     * Turns seconds into "HH : MM : SS" and adds the hours part only from 3600 upward. 45 gives
     * "00 : 45", 125 gives "02 : 05", and 3725 gives "01 : 02 : 05". Hours of 100 or more print
     * without padding.
     */
    private String formatDuration(long time) {
        StringBuilder sb = new StringBuilder();
        if (time >= 60) {
            int minutes = (int) (time / 60);
            if (minutes >= 60) {
                int hours = minutes / 60;
                if (hours < 10) {
                    sb.append("0");
                }
                sb.append(hours).append(" : ");
                minutes = minutes % 60;
            }
            if (minutes < 10) {
                sb.append("0");
            }
            sb.append(minutes).append(" : ");
        } else {
            sb.append("00").append(" : ");
        }
        int sses = (int) (time % 60);
        if (sses < 10) {
            sb.append("0");
        }
        sb.append(sses);
        return sb.toString();
    }

    private User getCurrentUser() {
        return ImageUtils.getInstance().getUserInfoProvider().getUser();
    }

    /**
     * Looks only at the last element of mItems. If it is missing or is not a connect status line,
     * the result is empty.
     */
    private String getLastConnectMessageContent() {
        if (mItems != null && mItems.size() > 0) {
            ChatMessage last = mItems.get(mItems.size() - 1);
            if (last != null && last.isConnectMessage()) {
                return last.getContent();
            }
        }
        return "";
    }

    /**
     * Cached avatars are filled in place, and uncached keys are joined with commas. With entries
     * (5,1) cached and (7,2), (9,1) not, ids becomes "7_2,9_1" and is sent to
     * RichAvatarCacheCallback. The adapter is refreshed at once with what is already known.
     */
    final void getRichDataAvatarCache() {
        String ids = "";
        for (RichRankItem item : mRichData) {
            String key = item.id + "_" + item.source;
            if (mAvatarCacheMap.containsKey(key)) {
                item.avatar = mAvatarCacheMap.get(key);
            } else {
                if (!ids.isEmpty()) ids += ",";
                ids += key;
            }
        }
        if (!TextUtils.isEmpty(ids)) {
            HttpClient.getInstance().get("http://server.example/user/avatar", new RichAvatarCacheCallback(this,ids), "live_user_avatar", true);
        }
        mGiftRichAdapter.notifyDataSetChanged();
    }

    /**
     * Each isLast helper compares the last chat line with one status string, so callers can avoid
     * adding the same status twice in a row.
     */
    private boolean isLastConnectFailedMessage() {
        String last = getLastConnectMessageContent();
        return last.equals(mLiveChatRoomConnectFailed) || last.equals(mLiveChatRoomConnectionLost);
    }

    private boolean isLastConnectSuccessMessage() {
        String last = getLastConnectMessageContent();
        return last.equals(mLiveChatRoomConnectSuccess);
    }

    final boolean isLastConnectingMessage() {
        String last = getLastConnectMessageContent();
        return last.equals(mLiveChatRoomConnecting);
    }

    private boolean isLastFetchIpAddressFailedMessage() {
        String last = getLastConnectMessageContent();
        return last.equals(mLiveChatRoomFetchIpAddressFailedAndRetrying);
    }

    /**
     * Only these five gift ids count as large gifts.
     */
    final boolean isSupportedLargeGift(long gift) {
        return gift == 7 || gift == 8 || gift == 14 || gift == 15 || gift == 16;
    }

    final boolean isWebSocketConnected() {
        return mWebSocketClient != null && mWebSocketClient.isConnected();
    }

    private boolean isWebSocketConnecting() {
        return mWebSocketClient != null && mWebSocketClient.isConnecting();
    }

    /**
     * A positive duration shows the stats panel and gives the confirm button no top margin. A zero
     * duration hides the panel and moves the button down 65 dp.
     */
    private void refreshLiveData() {
        int topM = 0;
        if (mLiveDuration > 0) {
            mLiveDataLayout.setVisibility(View.VISIBLE);
        } else {
            mLiveDataLayout.setVisibility(View.GONE);
            topM = DensityUtils.dp2Px(65);
        }
        ((LinearLayout.LayoutParams) btnConfirm.getLayoutParams()).topMargin = topM;
        tvLiveDuration.setText(formatDuration(mLiveDuration));
        tvLiveUserCount.setText("" + mOnlineUserCount);
        tvLiveLikeCount.setText("" + mLiveLikeCount);
        tvLiveGiftCount.setText("" + mLiveGiftCount);
    }

    /**
     * The count update is posted to mHandler instead of changing the views directly from the
     * caller.
     */
    private void refreshOnlineUserAndGiftCount() {
        mHandler.post(new UpdateCountRunnable(this));
    }

    private void requestUserInfo(User user) {
        HttpClient.getInstance().get("http://server.example/user/info", new FetchUserInfoCallback(this,user));
    }

    final void scrollToBottom() {
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    private void setKeyboadHiddenChangedListener() {
        View decorView = getWindow().getDecorView();

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, decorView));
    }

    /**
     * mUserInfoDialog must already hold the live_user_info_view content, since every view is
     * looked up in it. The follow click listener is attached only for users not yet followed, and
     * the report controls are hidden when the user is the viewer.
     */
    final void setUserInfo(User user) {
        ImageView ivAvatarUser = (ImageView) mUserInfoDialog.findViewById(R.id.avatar);
        TextView tvNameUser = (TextView) mUserInfoDialog.findViewById(R.id.tv_name);
        TextView tvFollowCount = (TextView) mUserInfoDialog.findViewById(R.id.tv_follow_count);
        TextView tvRemark = (TextView) mUserInfoDialog.findViewById(R.id.tv_remark);
        TextView tvFollow = (TextView) mUserInfoDialog.findViewById(R.id.btn_follow);
        FrameLayout flFollow = (FrameLayout) mUserInfoDialog.findViewById(R.id.ll_follow);
        ImageView ivRepsSilent = (ImageView) mUserInfoDialog.findViewById(R.id.iv_report);
        TextView tvRepsSilent = (TextView) mUserInfoDialog.findViewById(R.id.tv_report);
        TextView tvLevel = (TextView) mUserInfoDialog.findViewById(R.id.tv_user_lv);
        loadImage(ivAvatarUser, user.headurl);
        tvNameUser.setText(user.name);
        ImageUtils.getInstance().setLevelText(tvLevel, user.level);
        tvFollowCount.setText(getString(R.string.user_fans_count, Integer.valueOf(user.followed_count)));
        if (TextUtils.isEmpty(user.intro)) {
            tvRemark.setVisibility(View.GONE);
        } else {
            tvRemark.setText(user.intro);
            tvRemark.setVisibility(View.VISIBLE);
        }
        tvNameUser.setOnClickListener(new ViewUserPageClickListener(this,user));
        ivAvatarUser.setOnClickListener(new ViewUserPageAvatarClickListener(this,user));
        if (user.isFollow()) {
            tvFollow.setText(R.string.user_has_followed);
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            flFollow.setBackgroundResource(R.drawable.live_user_info_followed_btn);
            mUserInfoDialog.findViewById(R.id.ll_follow).setOnClickListener(null);
        } else {
            tvFollow.setText(R.string.user_follow);
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_user_follow, 0, 0, 0);
            mUserInfoDialog.findViewById(R.id.ll_follow).setOnClickListener(new FollowClickListener(this,user,tvFollow,flFollow));
            flFollow.setBackgroundResource(R.drawable.live_user_follow_btn);
        }
        if (user.isMe()) {
            ivRepsSilent.setVisibility(View.GONE);
            tvRepsSilent.setVisibility(View.GONE);
        } else {
            ivRepsSilent.setVisibility(View.VISIBLE);
            tvRepsSilent.setVisibility(View.VISIBLE);
            setReportOrSilentResources(ivRepsSilent,tvRepsSilent);
            ivRepsSilent.setOnClickListener(new ReportUserClickListener(this,user));
            tvRepsSilent.setOnClickListener(new ReportUserLabelClickListener(this,user));
        }
    }

    /**
     * Names longer than 8 characters become the first 4, "..." and the last 3, so "abcdefghij"
     * becomes "abcd...hij". The shortened name is written back into the LiveUserInfo, and the new
     * level is stored in the user info provider.
     */
    private void showLevelDialog(LiveUserInfo user) {
        CustomDialog dialog = new CustomDialog(this, R.style.LevelDialog);
        dialog.setContentView(R.layout.level_dialog);
        ImageView avatar = (ImageView) dialog.findViewById(R.id.iv_avatar);
        TextView notice = (TextView) dialog.findViewById(R.id.tv_notice_content);
        ImageUtils.getInstance().getImageProvider().loadAvatar(avatar, user.avatar, true);
        if (user.displayName != null && user.displayName.length() > 8) {
            user.displayName = user.displayName.substring(0, 4) + "..." + user.displayName.substring(user.displayName.length() - 3, user.displayName.length());
        }
        notice.setText(ImageUtils.getInstance().getAppContext().getString(R.string.level_contribution) + "\n"
                + user.displayName + "\n"
                + ImageUtils.getInstance().getAppContext().getString(R.string.level_update_to) + " LV." + user.level);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.dimAmount(0.0f);
        ImageUtils.getInstance().getUserInfoProvider().setLevel(user.level);
    }

    /**
     * Returns null if serialization fails, after printing the stack trace.
     */
    private byte[] toFormatLiveMessage(FollowMessage message) {
        byte[] bytes = null;
        try {
            bytes = mObjectMapper.writeValueAsBytes(message);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * The check is on the viewer (mUser), not on the target. A viewer who is the live user never
     * leaves for a profile page, whoever is tapped.
     */
    final void toUserPage(User user) {
        if(!isAnchor(mUser.getOriginId(),mUser.getOrigin()))
            ImageUtils.getInstance().getUserInfoProvider().toUserPage(getActivity(), user);
    }

    /**
     * The connecting bar appears at once, and ResumeLiveRunnable runs 5 s later.
     */
    protected void doAnchorContinue() {
        showConnecting();
        mHandler.postDelayed(new ResumeLiveRunnable(this), MAX_LIVE_DELAY);
    }

    protected void doAnchorSuspend() {
        showConnecting();
    }

    protected abstract void doClose(boolean closeClicked);

    protected void doComment() {
        showInputCommentView();
    }

    protected void doConfirm() {
        finish();
    }

    /**
     * Cancelling the pending reconnect and clearing the delaying flag first lets a later failure
     * schedule a fresh backoff. A new socket is created only when none is connected or connecting
     * and the activity is not finishing.
     */
    protected void doConnectLiveChatRoom() {
        mHandler.removeCallbacks(mLiveChatRoomReconnectRunnable);
        mLiveChatRoomReconnectDelaying = false;
        if (!isWebSocketConnected() && !isWebSocketConnecting() && !isFinishing()) {
            // The connecting line is added after a fetch-IP failure line or once the delay exceeds
            // 1 s. It is never added right after another connecting or success line.
            if ((isLastFetchIpAddressFailedMessage() || isRequiredShowLiveConnectMessage()) && !isLastConnectingMessage() && !isLastConnectSuccessMessage()) {
                ChatMessage message = ChatMessage.createConnectMessage(mLiveChatRoomConnecting);
                receiveMessageAndRefreshUI(message);
            }
            // doReconnectLiveChatRoom resets its backoff after more than 3 attempts counted here.
            mLiveChatRoomReconnectRetryCount++;
            String url = getLiveRoomAccessUrl(mLiveChatRoomId, mLiveChatRoomServerIp);
            mWebSocketClient = new WebSocketClient(URI.create(url), new LiveChatListener(this), null);
            mWebSocketClient.connect();
        }
    }

    protected void doDisconnectLiveChatRoom() {
        doDisconnectLiveChatRoom(true);
    }

    protected void doDisconnectLiveChatRoom(boolean cleanup) {
        if (mWebSocketClient != null) {
            mWebSocketClient.disconnect();
            mWebSocketClient = null;
        }
    }

    protected void doFilterAndBeauty(String filter, boolean beautify) {

    }

    protected void doGift() {
    }

    protected void doLiveClose() {
    }

    protected void doMore() {
    }

    protected void doReconnectLive(Runnable reconnectRunnable) {
        doReconnectLive(reconnectRunnable, true);
    }

    /**
     * Retry steps in seconds run 0, then 1, 3, 7, 15, 31, then alternate between 30 and 61. A
     * value above 30 is first set to 30, and 30 itself is doubled plus one. The
     * failed-and-retrying toast appears only when show is false and the network is up; otherwise
     * net_error is shown.
     */
    protected void doReconnectLive(Runnable reconnectRunnable, boolean show) {
        if (mLiveRetryCountOnError > LIVE_RETRY_INTERVAL) {
            mLiveRetryCountOnError = LIVE_RETRY_INTERVAL;
        } else {
            mLiveRetryCountOnError *= 2;
            mLiveRetryCountOnError += 1;
        }
        if (!show && NetworkHelper.getInstance().isNetworkAvailable()) {
            ToastUtils.Long(R.string.live_connect_failed_and_retrying);
        } else {
            ToastUtils.Short(R.string.net_error);
        }
        if (!isFinishing()) {
            mHandler.postDelayed(reconnectRunnable, mLiveRetryCountOnError * 1000);
        }
    }

    protected void doReconnectLiveChatRoom() {
        doReconnectLiveChatRoom(false);
    }

    /**
     * Works only while live, not connected, not finishing and resumed. The fetch-IP mode uses the
     * current delay once and zeroes it, even when a reconnect is already pending. The normal mode
     * does nothing while a reconnect is pending and otherwise grows the backoff.
     */
    protected void doReconnectLiveChatRoom(boolean fetchIpAddressFailedRetry) {
        Logger.d(TAG, "live chat room reconnect preparing... " + mLiveChatRoomReconnectDelay);
        if (mLiving && !isWebSocketConnected() && !isFinishing() && isOnResume) {
            if (fetchIpAddressFailedRetry) {
                mHandler.postDelayed(mLiveChatRoomReconnectRunnable, mLiveChatRoomReconnectDelay * 1000);
                mLiveChatRoomReconnectDelay = 0;
            } else if (!mLiveChatRoomReconnectDelaying) {
                // After more than 3 connect attempts, the backoff starts again from 0 and the
                // server IP is dropped, so the next wait is 1 s.
                if (mLiveChatRoomReconnectRetryCount > Live_CHAT_ROOM_RECONNECT_RETRY_COUNT) {
                    mLiveChatRoomReconnectDelay = 0;
                    mLiveChatRoomReconnectRetryCount=0;
                    mLiveChatRoomServerIp = null;
                }
                mLiveChatRoomReconnectDelay *= 2;
                mLiveChatRoomReconnectDelay += 1;
                // A failed line follows a connecting line, and a connection-lost line is used
                // otherwise. Nothing is added on the 1 s first retry, while a socket is
                // connecting, or when a failure or fetch-IP line is already last.
                if (isRequiredShowLiveConnectMessage() && !isWebSocketConnecting() && !isLastFetchIpAddressFailedMessage() && !isLastConnectFailedMessage()) {
                    String connectMessage = isLastConnectingMessage() ? mLiveChatRoomConnectFailed : mLiveChatRoomConnectionLost;
                    receiveMessageAndRefreshUI(ChatMessage.createConnectMessage(connectMessage));
                }
                mHandler.postDelayed(mLiveChatRoomReconnectRunnable, mLiveChatRoomReconnectDelay * 1000);
            }
            mLiveChatRoomReconnectDelaying = true;
        }
    }

    protected abstract void doReportOrSilent(User user);

    /**
     * Empty input is refused with a toast. Otherwise the text is sent and the box is cleared.
     */
    protected void doSendComment() {
        String content = etComment.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.Short(R.string.empty_input);
            return;
        }
        sendLiveMessageAndRefreshUI(ChatMessage.createCommentMessage(mUser.id, content));
        etComment.setText("");
    }

    protected void doSendExitMsg() {
    }

    protected void doSendShare() {
        sendLiveMessageAndRefreshUI(ChatMessage.createShareMessage(mUser.id));
    }

    protected void doShare() {
        ImageUtils.getInstance().getUserInfoProvider().toShare(getActivity(), mLive);
    }

    protected abstract void doSingleTap();

    /**
     * The last decimal digit of the clock plus one, so the result is 1 to 10. A millisecond value
     * ending in 7 gives 8.
     */
    protected int genRandomLoveColorIndex() {
        return (int)((System.currentTimeMillis() % 10) + 1);
    }

    /**
     * Skipped while a lookup is in progress, after the live has ended, or while finishing. The
     * last argument is true only while fewer than 5 retries have been counted.
     */
    protected void getLiveChatRoomServerIp() {
        if(!mLiveChatRoomServerIpLoading&&mLiving&&!isFinishing()){
            HttpClient.getInstance().get("http://server.example/select", new LiveRoomInfoCallback(this), "live_room_server_ip", mLiveChatRoomServerIpRetryCount < Live_CHAT_ROOM_RETRY_COUNT);

        }

    }

    protected String getLiveRoomAccessUrl(long roomId, String serverIp) {
        String accessUrl = "ws://%s/access";
        String url = String.format(accessUrl, new Object[]{serverIp});
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("room_id", Long.toString(roomId));
        params.put("encoding", "text");
        return HttpClient.convertParams(url, params, 0, true);
    }

    protected abstract User getLiveUser();

    @Override
    protected int getStatusBarColor() {
        return R.color.transparent;
    }

    /**
     * Needs both the live user and the viewer. The extras carry whether the viewer is the live
     * user and the gift total last taken from mGiftCount.
     */
    protected void goToGiftRank() {
        User user = getLiveUser();
        if (user == null || mUser == null) {
            return;
        }
        Intent i = new Intent();
        Class<?> cls = GiftRankActivity.class;
        i.setClass(this, cls);
        i.putExtra("user", user);
        i.putExtra("is_anchor", isAnchor(mUser.getOriginId(), mUser.getOrigin()));
        i.putExtra("total", mGiftCount);
        startActivity(i);
    }

    protected void hideConnecting() {
        ivConnecting.clear();
    }

    protected void hideInputCommentView() {
        llComment.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(this);
    }

    protected void hideLoadingBackground() {
        ivBackground.setVisibility(View.GONE);
        ImageUtils.releaseImageBitmap(ivBackground);
    }

    @Override
    protected void initData() {
        // Another session still flagged as living is told to stop before this one is set up.
        if (ImageUtils.getInstance().isLiving()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_STOP_LIVE));
        }
        // Without a logged-in user the screen finishes and nothing else is initialised.
        mUser = getCurrentUser();
        if (mUser == null) {
            finish();
        } else {
            // The viewer's origin is set to the app source, so later isAnchor checks on mUser
            // compare that value.
            mUser.origin = AppConstants.SOURCE;
            this.mGestureDetector = new GestureDetectorCompat(this, new SingleTapGestureListener(this));
            mLinearLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            mAdapter = new MessageAdapter(getActivity(), mItems);
            mAdapter.setOnItemClickLitener(new UserNameClickListener(this));
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setOnTouchListener(this);
            mRecyclerView.addOnScrollListener(new ScrollToBottomListener(this));
            mRichLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mLiveGiftrankRichRecyclerView.setLayoutManager(mRichLayoutManager);
            mGiftRichAdapter = new RichRankAdapter(this, mRichData);
            mLiveGiftrankRichRecyclerView.setAdapter(mGiftRichAdapter);
            mLiveGiftrankRichRecyclerView.setHasFixedSize(true);
            mGiftRichAdapter.setOnItemClickLitener(new RichUserClickListener(this));
            // Comments are limited by TextLengthFilter with a length of 60 and show the
            // comment_too_long message when exceeded.
            InputFilter[] inputFilterArray = new InputFilter[] {new TextLengthFilter(60, R.string.comment_too_long)};
            etComment.setFilters(inputFilterArray);
            // One receiver handles system connectivity broadcasts and, through
            // LocalBroadcastManager, ACTION_STOP_LIVE. onDestroy unregisters it from both.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mLiveReceiver = new LiveBaseActivity$LiveReceiver(this);
            registerReceiver(mLiveReceiver, filter);
            LocalBroadcastManager.getInstance(this).registerReceiver(mLiveReceiver, new IntentFilter(ACTION_STOP_LIVE));
            // A call-state listener is registered only when the telephony service exists, and
            // onDestroy stops it.
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                mCallStateListener = new CallStateListener(this);
                tm.listen(mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            refreshOnlineUserAndGiftCount();
            mObjectMapper = new ObjectMapper(new MessagePackFactory());
            mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Connect status checks compare against these strings, so they must be loaded before
            // the first chat-room connect.
            mLiveChatRoomFetchIpAddressFailedAndRetrying = getString(R.string.live_chat_room_fetch_ip_address_failed_and_retrying);
            mLiveChatRoomConnecting = getString(R.string.live_chat_room_connecting);
            mLiveChatRoomConnectFailed = getString(R.string.live_chat_room_connect_failed);
            mLiveChatRoomConnectionLost = getString(R.string.live_chat_room_connection_lost);
            mLiveChatRoomConnectSuccess = getString(R.string.live_chat_room_connect_success);
            mLoveColorIndex =genRandomLoveColorIndex();
        }
    }

    @Override
    protected void initView() {
        // initData later relies on the views found here, such as mRecyclerView and etComment, so
        // initView must run first.
        setKeyboadHiddenChangedListener();
        mCameraView = (TextureView) findViewById(R.id.textureview);
        mTouchView = (FrameLayout) findViewById(R.id.touch_view);
        mTouchView.setClickable(true);
        mTouchView.setOnTouchListener(this);
        ivConnecting = (LoadingBar) findViewById(R.id.iv_connecting);
        ivBackground = (ImageView) findViewById(R.id.iv_background);
        dynamicAdjustContain = (LinearLayout) findViewById(R.id.dynamic_adjust_position_contain);
        llLiveUserInfo = (LinearLayout) findViewById(R.id.ll_live_user_info);
        llLiveUserInfo.setOnClickListener(this);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvGiftCount = (TextView) findViewById(R.id.tv_gift_card_count);
        tvGiftCount.setOnClickListener(this);
        llLiving = (LinearLayout) findViewById(R.id.ll_living);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mChatRoomBg = findViewById(R.id.live_chatroom_bg);
        tvOnlineUserCount = (TextView) findViewById(R.id.tv_online_user_count);
        tvHasNewMessage = (TextView) findViewById(R.id.tv_has_new_message);
        tvHasNewMessage.setOnClickListener(this);
        llAction = (LinearLayout) findViewById(R.id.ll_action);
        btnClose = (ImageView) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        btnGift = (ImageView) findViewById(R.id.btn_gift);
        btnGift.setOnClickListener(this);
        btnComment = (ImageView) findViewById(R.id.btn_comment);
        btnComment.setOnClickListener(this);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        btnMore = (ImageView) findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);
        llComment = (RelativeLayout) findViewById(R.id.ll_comment);
        etComment = (CommonEditText) findViewById(R.id.et_comment);
        etComment.setOnEditorActionListener(new SendCommentEditorListener(this));
        btnSendComment = (Button) findViewById(R.id.btn_send);
        btnSendComment.setOnClickListener(this);
        mFavorAnimLayout = (FavorLayout) findViewById(R.id.fl_favor_anim);
        mGiftAnimLayout = (GiftLayout) findViewById(R.id.fl_gift_anim);
        mLargeGiftAnimLayout = (LargeGiftLayout) findViewById(R.id.fl_large_gift_anim);
        mGiftAnimLayout.setOnGiftAvatarClickListener(this);
        mLargeGiftAnimLayout.setOnGiftAvatarClickListener(this);
        llLiveEnd = (LinearLayout) findViewById(R.id.ll_live_end);
        mLiveDataLayout=(RelativeLayout)findViewById(R.id.layout_live_data);
        tvLiveDuration=(TextView)findViewById(R.id.tv_live_duration);
        tvLiveUserCount=(TextView)findViewById(R.id.tv_live_user_count);
        tvLiveLikeCount=(TextView)findViewById(R.id.tv_live_like_count);
        tvLiveGiftCount=(TextView)findViewById(R.id.tv_live_gift_count);
        btnFollowed=(Button)findViewById(R.id.btn_followed);
        btnFollow=(Button)findViewById(R.id.btn_follow);
        btnFollow.setOnClickListener(this);
        btnConfirm=(Button)findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        mLiveGiftrankRichRecyclerView=(RecyclerView)findViewById(R.id.live_giftrank_rich);
        ImageUtils.addSupportForTransparentStatusBarMargin(dynamicAdjustContain);
        ImageUtils.addSupportForTransparentStatusBarMargin(tvGiftCount);
        tvStat = (TextView) findViewById(R.id.tv_stat);
        tvStat.setOnLongClickListener(new StatLongClickListener(this));
    }

    protected abstract boolean interceptIfShowingCommentOrGift();

    /**
     * True only when both originId and origin match the live user. With no live user it is false.
     */
    public boolean isAnchor(long originId, long origin) {
        boolean isAnchor = false;
        User user = getLiveUser();
        if(user!=null&&user.getOriginId()==originId&&user.getOrigin()==origin){
            isAnchor=true;
        }
        return isAnchor;
    }

    protected boolean isInsufficientBalance(long amount) {
        long balance = ImageUtils.getInstance().getUserInfoProvider().getBalance();
        if(balance<amount)
            return true;
        else {
            return false;
        }
    }

    @Override
    protected boolean isNeedSystemBarTintEnable() {
        return false;
    }

    /**
     * True once the delay exceeds 1 s, which is from the second backoff step onward.
     */
    protected boolean isRequiredShowLiveConnectMessage() {
        return mLiveChatRoomReconnectDelay > 1;
    }

    protected boolean isShowLiveInfoCommand() {
        return Preferences.instance().getBoolean("show_live_info", false);
    }

    protected void loadImage(ImageView iv, String url) {
        ImageUtils.getInstance().getImageProvider().loadAvatar(iv, url);
    }

    @Override
    public void onBackPressed() {
        doClose(false);
    }

    protected abstract void onCallIdle();

    protected abstract void onCallOffHook();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_live_user_info) {
            onLiveUserClicked();
        } else if (id == R.id.btn_close) {
            doClose(true);
        } else if (id == R.id.btn_gift) {
            doGift();
        } else if (id == R.id.btn_comment) {
            doComment();
        } else if (id == R.id.btn_share) {
            doShare();
        } else if (id == R.id.btn_more) {
            doMore();
        } else if (id == R.id.tv_gift_card_count) {
            goToGiftRank();
        } else if (id == R.id.btn_send) {
            doSendComment();
        } else if (id == R.id.btn_follow) {
            doFollowLiveUser();
        } else if (id == R.id.btn_confirm) {
            doConfirm();
        } else if (id == R.id.tv_has_new_message) {
            // Tapping the hint turns automatic scrolling back on before jumping to the last line.
            tvHasNewMessage.setVisibility(View.GONE);
            mScrollToBottomRequired = true;
            scrollToBottom();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keep the screen on
        getWindow().setFlags(128, 128);
    }

    @Override
    protected void onDestroy() {
        // mLiving is cleared first, so heartbeats and reconnect paths that check it stop.
        mLiving = false;
        LiveShareManager.getInstance().setShareCallback(null);
        if (mCallStateListener != null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
            }
            mCallStateListener = null;
        }
        if (mLiveReceiver != null) {
            unregisterReceiver(mLiveReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLiveReceiver);
        }
        // The socket is closed before the queues and runnables are cleared, so no new sends or
        // reconnects are queued from a live connection.
        doDisconnectLiveChatRoom();
        hideConnecting();
        hideLoadingBackground();
        ImageUtils.getInstance().getImageProvider().clearMemoryCaches();
        mSendQueue.clear();
        mSendedQueue.clear();
        mShowQueue.clear();
        mShowLoveQueue.clear();
        mEnterCountMap.clear();
        mFollowCountMap.clear();
        mLoveCountMap.clear();
        mShareCountMap.clear();
        mFollowCountMap.clear();
        mImageTemplateMap.clear();
        mHandler.removeCallbacks(mLiveChatRoomReconnectRunnable);
        mHandler.removeCallbacks(mSendLiveMessageRunnable);
        mHandler.removeCallbacks(mSendLoveLiveMessageRunnable);
        mHandler.removeCallbacks(mShowLiveMessageRunnable);
        mHandler.removeCallbacks(mShowLoveLiveMessageRunnable);
        mHandler.removeCallbacks(mShowBottomHasNewMessageRunnable);
        mFavorAnimLayout.removeAllViews();
        mGiftAnimLayout.removeAllViews();
        mLargeGiftAnimLayout.clearAnimationCache();
        super.onDestroy();
         System.gc();
    }

    @Override
    public void onGiftAvatarClick(long id, long source, String name, String headurl) {
        User user = new User();
        user.id = id;
        user.name = name;
        user.headurl = headurl;
        user.origin = source;
        onUserNameClicked(user);
    }

    /**
     * A hidden keyboard also hides the comment box. Layout margins are recalculated only on SDK
     * versions above 18.
     */
    protected void onKeyboardHiddenChanged(int heightDifference, boolean keyboardHidden) {
        if (keyboardHidden) {
            hideInputCommentView();
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), keyboardHidden ? R.anim.trans_fade_in : R.anim.trans_fade_out);
        animation.setAnimationListener(new ViewSwitchAnimationListener(this, keyboardHidden));
        dynamicAdjustContain.clearAnimation();
        tvGiftCount.clearAnimation();
        dynamicAdjustContain.startAnimation(animation);
        tvGiftCount.startAnimation(animation);
        if (SystemInfo.getSystemSDKInt() > 18) {
            if (mCommentMargin == 0) {
                mCommentMargin = DensityUtils.dp2Px(10);
            }
            // Example: a comment box of 150 px, a margin of 30 px and an action bar of 120 px give
            // an offset of 60. With heightDifference 800 and mNavigationHideHeight 0, the list's
            // bottom margin becomes 860 while typing and 800 when hidden.
            mCommentOffset = llComment.getHeight() + mCommentMargin - llAction.getHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mRecyclerView.getLayoutParams();
            int listKeyboardMargin = heightDifference - mNavigationHideHeight;
            layoutParams.bottomMargin = (!keyboardHidden ? mCommentOffset : 0) + listKeyboardMargin;
            mRecyclerView.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams frameLayoutParam = (FrameLayout.LayoutParams)mChatRoomBg.getLayoutParams();
            int bgKeyboardMargin = heightDifference - mNavigationHideHeight;
            frameLayoutParam.bottomMargin = (!keyboardHidden ? mCommentOffset : 0) + bgKeyboardMargin;
            mChatRoomBg.setLayoutParams(frameLayoutParam);
            FrameLayout.LayoutParams llCommentLp=(FrameLayout.LayoutParams) llComment.getLayoutParams();
            llCommentLp.bottomMargin = heightDifference - mNavigationHideHeight;
            llComment.setLayoutParams(llCommentLp);
        }
        llComment.setVisibility(keyboardHidden ? View.GONE : View.VISIBLE);
    }

    protected abstract void onLiveUserClicked();

    /**
     * Resets the stream retry backoff and asks for a chat-room reconnect, which still needs
     * mLiving and a resumed activity.
     */
    protected void onNetworkConnected() {
        Logger.e(TAG, "live onNetworkConnected ");
        mLiveRetryCountOnError = 0;
        doReconnectLiveChatRoom();
    }

    /**
     * Only the socket is closed. LiveReceiver calls onNetworkConnected when availability returns
     * while resumed.
     */
    protected void onNetworkDisconnected() {
        Logger.e(TAG, "live onNetworkDisconnected ");
        ToastUtils.Short(R.string.net_error);
        doDisconnectLiveChatRoom(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the background restarts the stream retry backoff from 0.
        mLiveRetryCountOnError = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LiveShareManager.getInstance().setShareCallback(mShareCallback);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Ignores null users, ids of 0 or less, and taps while a comment or gift panel intercepts. The
     * sheet is built and filled before the visibility check, and user details are requested even
     * when it is not shown.
     */
    protected void onUserNameClicked(User user) {
        if (user == null || user.id <= 0 || interceptIfShowingCommentOrGift()) {
            return;
        }
        mUserInfoDialog = new BottomSheetDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.live_user_info_view, null);
        mUserInfoDialog.contentView(contentView);
        setUserInfo(user);
        mUserInfoDialog.setCanceledOnTouchOutside(true);
        if (!isFinishing() && isOnResume) {
            mUserInfoDialog.show();
        }
        user.origin_id = user.id;
        requestUserInfo(user);
    }

    protected abstract void passiveCloseLive();

    protected void printLiveMessage(String type, String content) {
        if (Logger.LOGGABLE) {
            Logger.d(type + " live message: " + content);
        }
    }

    protected void printLiveMessage(String type, FollowMessage message) {
        if (Logger.LOGGABLE) {
            this.printLiveMessage(type, ImageUtils.toJson(message));
        }
    }

    protected void receiveMessageAndRefreshUI(ChatMessage message) {
        receiveMessageAndRefreshUI(message, true);
    }

    /**
     * Only messages with state 0 or less are handled, under the activity's lock. The online and
     * gift counts are replaced only by positive values. Local echoes pass false, which skips the
     * first-love and sent-queue matching block.
     */
    protected synchronized void receiveMessageAndRefreshUI(ChatMessage message, boolean backgroundReceived) {
        if (message.state <= 0) {
            if (message.onlineUserCount > 0) {
                mOnlineUserCount = message.onlineUserCount;
            }
            if (message.giftCount > 0) {
                mGiftCount = message.giftCount;
            }
            refreshOnlineUserAndGiftCount();
            long userId = message.getUserId();
            // First-love tracking and sent-queue matching apply only to received messages whose
            // type is not in this list.
            if (backgroundReceived && message.type != -1 && message.type != -2 && message.type != 4 && message.type != 8
                    && message.type != 9 && message.type != 11 && message.type != 25 && message.type != 13 && message.type != 14 && message.type != 17 && message.type != 18) {
                if (message.type == 3 && userId > 0) {
                    LoveMessage loveMessage = (LoveMessage) message;
                    if (loveMessage.payload != null && loveMessage.payload.colorIndex == 0) {
                        // A zero color index becomes originId mod 10 plus 1, so 1234 gives 5.
                        loveMessage.payload.colorIndex = ((int) (message.originId %10) + 1);
                    }
                    if (!mLoveCountMap.containsKey(userId)) {
                        mLoveCountMap.put(userId, true);
                        // The first post waits 0 ms when the queue is empty, and 100 ms otherwise.
                        mHandler.postDelayed(mShowLiveMessageRunnable, (mShowQueue.isEmpty() ? 0 : SHOW_LIVE_MESSAGE_DELAY_MILLIS));
                        mShowQueue.add(message);
                    }

                }
                // A love that matches one this viewer sent returns here. Its local echo is already
                // in mShowLoveQueue, so it is not animated twice.
                if (mSendedQueue.size() > 0) {
                    for (FollowMessage msg2 : mSendedQueue) {
                        if (message.messageId == msg2.messageId) {
                            mSendedQueue.remove(msg2);
                            if (message.type == 3) {
                                return;
                            }
                        }
                    }
                }
            }
            // Types 7, 8 and 10 never reach any display queue.
            if (message.type != 7 && message.type != 8
                    && message.type != 10) {
                if (message.type == 14) {
                    BalanceMessage bMessage = (BalanceMessage) message;
                    if (bMessage.payload != null) {
                        ImageUtils.getInstance().getUserInfoProvider().setBalance(bMessage.payload.balance);
                        setBalanceView(bMessage.payload.balance);
                    }
                } else  if (message.type == 3) {
                    mHandler.postDelayed(mShowLoveLiveMessageRunnable, (mShowLoveQueue.isEmpty() ? 0 : SHOW_LIVE_MESSAGE_DELAY_MILLIS));
                    mShowLoveQueue.add((LoveMessage) message);

                } else if (message.type == 22) {
                    RichRankMessage rrMessage = (RichRankMessage) message;
                    if (rrMessage.payload != null) {
                        List<RichRankItem> rankItems = rrMessage.payload.rankList;
                        if (rankItems != null && rankItems.size() > 0) {
                            mHandler.post(new RichDataUpdateRunnable(this,rankItems));
                        }
                    }
                } else {
                    boolean existMessage = false;
                    // The gift animation is posted, and the sender's avatar is cached under
                    // originId_origin for the rank strip.
                    if (message.type == 6) {
                        GiftMessage giftMessage = (GiftMessage) message;
                        mHandler.post(new ShowGiftRunnable(this, giftMessage));
                        String avatarkey = message.originId + "_" + message.origin;
                        mAvatarCacheMap.put(avatarkey, giftMessage.payload.userInfo.avatar);
                    } else {
                        // Types 4, 5 and 2 are shown only the first time per user id in this
                        // session.
                        if (message.type == 4) {
                            if (!mEnterCountMap.containsKey(userId)) {
                                mEnterCountMap.put(userId, true);
                            } else {
                                existMessage = true;
                            }
                        }
                        if (message.type == 5) {
                            if (!mShareCountMap.containsKey(userId)) {
                                mShareCountMap.put(userId, true);
                            } else {
                                existMessage = true;
                            }
                        }
                         if(message.type==2)
                        {
                            if(!mFollowCountMap.containsKey(userId))
                            {
                                mFollowCountMap.put(userId,true);
                            }
                            else {
                                existMessage = true;
                            }
                        }
                    }
                    if (!existMessage) {
                        mHandler.postDelayed(mShowLiveMessageRunnable, (mShowQueue.isEmpty() ? 0 : 100));
                        mShowQueue.add(message);
                    }
                }
            }
        }
    }

    protected void requestBalance() {
    }

    protected void sendLiveMessage(FollowMessage message) {
        // Heartbeats (type 10) go out only while live; other messages are still sent after the
        // live ends.
        if (message != null && (mLiving || message.type != 10)) {
            // When connected, the message is written and kept in mSendedQueue. Otherwise a
            // reconnect is requested and the message waits in mSendQueue.
            boolean sendedSuccess = isWebSocketConnected();
            if (sendedSuccess) {
                printLiveMessage("sending", message);
                byte[] formattedMessage = toFormatLiveMessage(message);
                mWebSocketClient.send(formattedMessage);
                printLiveMessage("sending raw", new String(formattedMessage));
                mSendedQueue.add(message);
            } else {
                doReconnectLiveChatRoom();
                mSendQueue.add(message);
            }
            // The next run comes after a 30 s heartbeat when mSendQueue is empty. Otherwise it
            // comes after 100 ms with the socket up, or 1200 ms without. Removing the runnable
            // first keeps only one run pending.
            int sendMessageInteravl = HEART_BEAT_INTERVAL;
            if (!mSendQueue.isEmpty()) {
                sendMessageInteravl = sendedSuccess ? SHOW_LIVE_MESSAGE_DELAY_MILLIS : 1200;
            }
            mHandler.removeCallbacks(mSendLiveMessageRunnable);
            mHandler.postDelayed(mSendLiveMessageRunnable, sendMessageInteravl);
        }
    }

    /**
     * Each love tap restarts the love send timer instead of sending at once. A local love line
     * with backgroundReceived false is added only when the chat list already has items.
     */
    protected void sendLiveMessageAndRefreshUI(FollowMessage message) {
        if (message != null) {
            if (message.type != 3) {
                sendLiveMessage(message);
            } else {
                this.mLoveCount++;
                mHandler.removeCallbacks(this.mSendLoveLiveMessageRunnable);
                mHandler.postDelayed(this.mSendLoveLiveMessageRunnable, mLoveCount <  LIVE_CHAT_ROOM_EMPTY_MESSAGE_COUNT * 2 ? 200 : 0);
                if (this.mItems.size() > 0) {
                    receiveMessageAndRefreshUI(ChatMessage.createLoveLiveMessage(mUser.id, 1, mLoveColorIndex), false);
                }
            }
        }
    }

    protected void setBalanceView(long balance) {
    }

    protected abstract void setReportOrSilentResources(ImageView ivRepsSilent,TextView tvRepsSilent);

    protected void showBtnActions() {
        llAction.setVisibility(View.VISIBLE);
        btnComment.setImageResource(R.drawable.live_comment_selector_btn);
        btnShare.setImageResource(R.drawable.live_share_selector_btn);
    }

    protected void showConnecting() {
        ivConnecting.show(0);
    }

    protected void showConnectingDelayed() {
        ivConnecting.show(1000);
    }

    protected void showInputCommentView() {
        llComment.setVisibility(View.INVISIBLE);
        etComment.requestFocus();
        KeyboardUtils.showSoftInput(this);
    }

    /**
     * Live-only views are hidden. When the live user id equals the viewer's id, the stats are
     * shown; other viewers see the follow button or just the confirm button moved down 65 dp. The
     * keep-screen-on flag set in onCreate is cleared at the end.
     */
    protected void showLiveEndLayout() {
        mCameraView.setVisibility(View.GONE);
        llAction.setVisibility(View.GONE);
        llComment.setVisibility(View.GONE);
        llLiving.setVisibility(View.GONE);
        tvGiftCount.setVisibility(View.GONE);
        mFavorAnimLayout.setVisibility(View.GONE);
        mGiftAnimLayout.setVisibility(View.GONE);
        mLargeGiftAnimLayout.setVisibility(View.GONE);
        tvHasNewMessage.setVisibility(View.GONE);
        llLiveEnd.setVisibility(View.VISIBLE);
        tvStat.setVisibility(View.GONE);
        User liveUser = getLiveUser();
        if (liveUser != null && liveUser.id == mUser.id) {
            btnFollow.setVisibility(View.GONE);
            btnFollowed.setVisibility(View.GONE);
            refreshLiveData();
        } else {
            if (liveUser != null && liveUser.is_follow) {
                btnFollow.setVisibility(View.GONE);
                btnFollowed.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) btnConfirm.getLayoutParams()).topMargin = DensityUtils.dp2Px(65);
            } else if (liveUser != null) {
                btnFollow.setVisibility(View.VISIBLE);
                btnFollowed.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) btnFollow.getLayoutParams()).topMargin = DensityUtils.dp2Px(65);
            }else {
                btnFollow.setVisibility(View.GONE);
                btnFollowed.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) btnConfirm.getLayoutParams()).topMargin = DensityUtils.dp2Px(65);
            }
            mLiveDataLayout.setVisibility(View.GONE);
        }
        hideConnecting();
        hideInputCommentView();
        showLoadingBackground();
        getActivity().getWindow().clearFlags(128);
    }

    protected void showLiveStartLayout() {
        llLiving.setVisibility(View.VISIBLE);
        tvOnlineUserCount.setVisibility(View.VISIBLE);
        tvGiftCount.setVisibility(View.VISIBLE);
        showBtnActions();
        KeyboardUtils.hideSoftInput(getActivity());
    }

    protected void showLoadingBackground() {
        // Needs mLive; the image load is posted to mHandler while the view is made visible at
        // once.
        if (mLive != null) {
            mHandler.post(new BackgroundLoadRunnable(this));
            ivBackground.setVisibility(View.VISIBLE);
        }
    }

    protected void showToPayDialog() {
        ActionDialog dialog = new ToPayDialog(this, R.style.SimpleDialog);
        dialog.message(getString(R.string.live_balance_not_sufficient_hint)).title(getString(R.string.live_balance_not_sufficient)).positiveAction(getString(R.string.live_charge)).negativeAction(getString(R.string.setting_cancel));
        ImageUtils.showDialogFragment(this,dialog);
    }

    public void toPayActivity() {
        ImageUtils.getInstance().getUserInfoProvider().toPay(getActivity(), 103);
    }

    protected void toRepush() {
    }

    /**
     * The fetch-IP failure line is shown first. With network and a resumed activity, retries wait
     * retryCount seconds: 1, 2 and so on up to 6, since the count stops rising once it passes 5.
     */
    protected void toRetryGetLiveChatRoomServerIp() {
        ChatMessage message = ChatMessage.createConnectMessage(mLiveChatRoomFetchIpAddressFailedAndRetrying);
        receiveMessageAndRefreshUI(message);
        if (NetworkHelper.getInstance().isNetworkAvailable()&&isOnResume) {
            if (mLiveChatRoomServerIpRetryCount <= Live_CHAT_ROOM_RETRY_COUNT) {
                mLiveChatRoomServerIpRetryCount++;
            }
            mHandler.postDelayed(new ServerIpFetchRunnable(this), mLiveChatRoomServerIpRetryCount * 1000);
        }
    }

    protected abstract void toStartLive();
}
