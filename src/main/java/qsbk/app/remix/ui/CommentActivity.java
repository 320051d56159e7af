/*
 * Shows a video's comment thread and lets the user post, reply to, delete and report comments.
 * initData reads the Video from the launching intent and wires the adapter, scroll, text and focus
 * listeners, while onCreate attaches slide-to-close and posts the first load. Package-level
 * listener, callback and dialog classes receive this activity and call back into its final methods
 * such as comment, deleteComment, removeComment, doLoadMore and showInputBox. mComments is the one
 * list shared by the adapter and every position-based action. mVideo.comment_count is kept in step
 * with deletions and returned to the caller on back.
 */
package qsbk.app.remix.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.r0adkll.slidr.model.SlidrPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.HttpClient;
import qsbk.app.core.ui.base.BaseBlurActivity;
import app.core.util.DensityUtils;
import app.core.util.KeyboardUtils;
import qsbk.app.core.util.TextLengthFilter;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.BottomSheetDialog;
import qsbk.app.core.widget.CommonEditText;
import qsbk.app.core.widget.EmptyClickListener;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBottom;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Comment;
import qsbk.app.remix.model.Video;
import app.remix.ui.adapter.CommentAdapter;
import app.remix.ui.adapter.ItemClickCallback;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;

public class CommentActivity extends BaseBlurActivity implements EmptyClickListener, ItemClickCallback {
    SwipeRefreshLayoutBottom mSwipeRefreshLayout;
    RecyclerView mCommentList;
    CommonEditText mCommentET;
    Button mBtnSend;
    EmptyPlaceholderView mEmpty;

    ArrayList<Comment> mComments = new ArrayList<Comment>();
    Video mVideo;

    /**
     * Set to true when a list request starts in onLoad; this class never clears it.
     */
    boolean onLoading = false;
    boolean hasMore = true;

    CommentAdapter mCommentAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    private boolean mIsAuthor = false;

    BottomSheetDialog mBottomSheetDialog;

    // 评论给作者之外的人, 变量存储
    User mReplyTo = null;

    // 保存引用评论
    Comment mRefComment = null;

    /**
     * Key under which the draft of a plain comment on the video is stored, as opposed to a reply
     * to a named user.
     */
    private final String DRAFT = "draft";

    /**
     * Unsent text keyed by reply target's name, or by DRAFT for a plain comment; filled by
     * addDraft and read back by showInputBox.
     */
    private Map<String, String> mDrafts = new HashMap<String, String>();

    private SlidrInterface slidrInterface;
    /**
     * Slide-to-close from the top edge with no scrim; CommentSlideListener receives the slide
     * events.
     */
    private SlidrConfig config = AppHelper.getSlidrConfigBuilder()
            .position(SlidrPosition.TOP)
            .sensitivity(1f)
            .scrimColor(0)
            .listener(new CommentSlideListener(this))
            .build();

    private GestureDetector mGestureDetector;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if(intent != null) {
            mVideo = (Video) intent.getSerializableExtra("article");
        }
        // Every later step reads mVideo.author.id, so without a video and author the screen closes
        // before any listener is wired.
        if (mVideo == null || mVideo.author == null) {
            finish();
            return;
        }
        mIsAuthor = mVideo.author.id == AccountManager.getInstance().getUserId();

        mSwipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));

        // Adds min(comment_count, 10) default-constructed Comment entries to the list the adapter
        // shows, e.g. a count of 25 gives 10 entries and a count of 3 gives 3.
        int comment_count = mVideo.comment_count >= 10 ? 10 : mVideo.comment_count;
        for (int i = 0; i < comment_count; i++) {
            mComments.add(new Comment());
        }
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mCommentAdapter = new CommentAdapter(this, mVideo.author.id, mComments);
        mCommentAdapter.setOnItemClickLitener(this);
        mCommentList.setAdapter(mCommentAdapter);
        mCommentList.setHasFixedSize(true);
        mCommentList.setItemAnimator(new DefaultItemAnimator());//设置item动画，默认显示
        mCommentList.setLayoutManager(mLinearLayoutManager);
        mCommentList.addOnScrollListener(new CommentScrollListener(CommentActivity.this));

        mCommentET.addTextChangedListener(new CommentTextWatcher(this));

        mCommentET.setOnFocusChangeListener(new InputFocusChangeListener(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidrInterface = Slidr.attach(getActivity(), config);
        mGestureDetector = new GestureDetector(this, new SwipeDownGestureListener(this));

        // Posting to the handler runs the first load after onCreate has returned rather than
        // inside it.
        mHandler.post(new LoadCommentsRunnable(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comments;
    }

    private void addDraft() {
        // A reply is saved under the target's name, e.g. "Bob"; with no reply target it goes under
        // DRAFT.
        String user = mReplyTo == null ? DRAFT : mReplyTo.name;
        mDrafts.put(user, mCommentET.getText().toString());
    }

    final void setSlidrConfig() {
        // While the list can still scroll up, slide-to-close is locked so a downward drag scrolls
        // the list; at the top it is unlocked so the same drag closes the screen.
        if (mCommentList.canScrollVertically(-1)) {
            slidrInterface.lock();
        } else {
            slidrInterface.unlock();
        }
    }

    final void comment() {
        if (!AccountManager.getInstance().isLogin()) {
            AppHelper.toLogin(getActivity());
        } else {
            String comment = mCommentET.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                showSnackbar(getString(R.string.comment_empty), getString(R.string.empty_comment));
            } else {
                // Send is made unclickable before posting so further taps do not submit the same
                // text again.
                mBtnSend.setClickable(false);
                String url = String.format("https://api.video.example/v1/pic/%1$s/comment/add", mVideo.id);
                HttpClient.getInstance().post(url, new CommentPostCallback(this, comment), "comment", true);
            }

            // Runs whether or not a post was sent, so the field's current text is kept as the
            // draft for the current target.
            hideInputBox();
        }
    }

    final void hideInputBox() {
        addDraft();
        KeyboardUtils.hideSoftInput(this);
    }

    final void deleteComment(int position) {
        if (position < mComments.size() && position >= 0) {
            // The URL is built first because the comment id is read from the entry that
            // removeComment is about to drop.
            String url = String.format("https://api.video.example/v1/pic/%1$s/comment/%2$s/delete", mVideo.id, mComments.get(position).id);
            removeComment(position);
            HttpClient.getInstance().post(url, new CommentRequestCallback(this));
        }
    }

    final void removeComment(int position) {
        mComments.remove(position);
        mCommentAdapter.notifyItemRemoved(position);
        // Rebinding the rows after the removed one keeps their positions current for click, delete
        // and report handlers, which all index mComments by position.
        mCommentAdapter.notifyItemRangeChanged(position, mCommentAdapter.getItemCount());
        // This decremented count is what onBackPressed returns as commentCount.
        mVideo.comment_count--;
    }

    final void onLoad() {
        if (mVideo != null) {
            onLoading = true;
            String url = String.format("https://api.video.example/v1/pic/%1$s/comment/list", mVideo.id);
            HttpClient.getInstance().get(url, new CommentCallback(CommentActivity.this));
        }
    }

    final void doLoadMore() {
        int visibleItemCount = mLinearLayoutManager.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();

        // Loads more when the last visible row is within three of the end, e.g. total 20, first
        // visible 12 and 6 visible gives 18 ≥ 17; otherwise only the refresh spinner is stopped.
        if ((visibleItemCount + pastVisibleItems) >= (totalItemCount - 3)) {
            // mLast holds the id of the current last entry, or 0 when the list is empty, at the
            // moment the request is made.
            mLast = getLastCommentId();
            onLoad();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    long mLast = 0;

    private long getLastCommentId() {
        return mComments.size() > 0 ? mComments.get(mComments.size() - 1).id : 0;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.comment_detail));
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));

        mSwipeRefreshLayout = (SwipeRefreshLayoutBottom) findViewById(R.id.srl_comment);

        mCommentList = (RecyclerView) findViewById(R.id.list_comment);

        mCommentET = (CommonEditText) findViewById(R.id.et_comment);
        // Input is limited to 120 characters. TextLengthFilter is given R.string.comment_limit.
        InputFilter[] filters = {new TextLengthFilter(120, R.string.comment_limit)};
        mCommentET.setFilters(filters);

        mBtnSend = (Button) findViewById(R.id.submit);
        mBtnSend.setOnClickListener(new CommentClickListener(this));

        // Below KitKat the send button's top margin is increased by the status bar height.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) mBtnSend.getLayoutParams());
            marginLayoutParams.topMargin += DensityUtils.getStatusBarHeight();
        }

        mEmpty = (EmptyPlaceholderView) findViewById(R.id.empty_view);

    }

    final void showInputBox(String user) {
        if (TextUtils.isEmpty(user)) {
            user = DRAFT;
        }
        mCommentET.setText("");
        // Trace: for a plain comment with no saved text, the generic hint is shown. With saved
        // plain text under DRAFT, that text is restored. For a reply to "Bob" with no entry yet,
        // the hint reads "reply to Bob: ", and an existing entry for Bob is restored instead.
        if (!user.endsWith(DRAFT) || !TextUtils.isEmpty(mDrafts.get(DRAFT))) {
            if (!mDrafts.containsKey(user)) {
                mCommentET.setHint(getString(R.string.reply_to) + " " + user + ": ");
            } else {
                mCommentET.setText(mDrafts.get(user));
            }
        } else {
            mCommentET.setHint(getString(R.string.comment_hint));
        }

        mCommentET.setFocusable(true);
        mCommentET.setFocusableInTouchMode(true);
        mCommentET.requestFocus();

        // 作者从底部弹窗回复时延迟弹出键盘
        if (mIsAuthor) {
            mHandler.postDelayed(new ShowKeyboardRunnable(this), 500);
        } else {
            // Non-authors open the field straight from the list, so the keyboard is toggled at
            // once.
            KeyboardUtils.toggleSoftInput(this);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("commentCount", mVideo.comment_count);
        intent.putExtra("voteCount", mVideo.vote_count);
        // -1 is Activity.RESULT_OK; the caller receives the possibly changed comment and vote
        // counts.
        setResult(-1, intent);
        finish();
    }

    @Override
    public void onEmptyClick(View view) {
        // Tapping the empty placeholder hides it and retries the list request.
        mEmpty.setVisibility(View.GONE);
        onLoad();
    }

    final void reportComment(int position , int flag){
        Comment comment=mComments.get(position);
        String url = String.format("https://api.video.example/v1/pic/%1$s/comment/%2$s/report", comment.pic_id,comment.id);
        HttpClient.getInstance().post(url,new ReportCommentCallback(this,flag,position));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only positions inside mComments act; the author gets reply/delete options, anyone else
        // starts a reply to that comment's author.
        if(position < mComments.size()){
            if (mIsAuthor) {
                showBottomSheet(position);
            } else {
                // Remembering the quoted comment and its author lets the post and the draft key
                // refer to this reply target.
                mRefComment = mComments.get(position);
                mReplyTo = mRefComment.author;
                showInputBox(mReplyTo.name);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Offers three report reasons with the first preselected; the dialog keeps the position so
        // reportComment can look up the comment.
        if (mComments!=null&&mComments.size()!=0&&position<mComments.size()){
            String[] items = new String[]{getString(R.string.report_comment_ad),getString(R.string.report_comment_porn),getString(R.string.report_comment_other)};
            ActionDialog dialog = new ReportCommentDialog(this, R.style.Theme_Dialog_Light, position);
            dialog.items(items, 0)
                    .title(getString(R.string.comment_detail) + ": " + mComments.get(position).content)
                    .positiveAction(getString(R.string.submit))
                    .negativeAction(getString(R.string.cancel));
            AppHelper.showDialogFragment(this, dialog);
        }
    }

    /**
     * 显示评论底部弹窗
     */
    private void showBottomSheet(int position) {
        mBottomSheetDialog = new BottomSheetDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_sheet, null);
        mBottomSheetDialog.setBackground(getResources().getDrawable(R.drawable.bg_bottom_sheet));
        ((Button)contentView.findViewById(R.id.reply)).setOnClickListener(new ReplyClickListener(this, position));
        ((Button)contentView.findViewById(R.id.delete)).setOnClickListener(new DeleteCommentClickListener(this, position));
        ((Button)contentView.findViewById(R.id.cancel)).setOnClickListener(new DismissSheetClickListener(this));
        // The sheet closes only through its buttons, each of which is given the tapped position.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.contentView(contentView).show();
    }

    final void showDeleteCommentDialog(int position) {
        // A confirmation step before deleting; the dialog listener carries the position to act on
        // once confirmed.
        ActionDialog dialog = new DeleteCommentDialogListener(this, R.style.Theme_Dialog_Light, position);
        dialog.message(getString(R.string.hint_delete_comment))
                .positiveAction(getString(R.string.yes))
                .negativeAction(getString(R.string.cancel));
        AppHelper.showDialogFragment(this, dialog);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The gesture detector sees every touch first, and normal handling still follows.
        mGestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
