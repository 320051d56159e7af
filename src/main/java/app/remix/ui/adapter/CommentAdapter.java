/*
 * Binds a list of comments into RecyclerView rows, coloring each author name by who wrote it and
 * prefixing replies with a colored reply-to name. The adapter keeps the caller's list, the video
 * author's id and an optional click callback. onCreateViewHolder inflates each row, and
 * onBindViewHolder fills it and builds that row's listeners. For rows to react to taps and long
 * presses, the callback has to be set with setOnItemClickLitener before those rows are bound.
 */
package app.remix.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Comment;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;
import app.remix.util.EmoticonHelper;
import app.remix.util.TimeUtils;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private ArrayList<Comment> mComments = new ArrayList<Comment>();
    private long mOwnerId = 0;
    ItemClickCallback mOnItemClickLitener;

    public CommentAdapter(Context ctx, long videoAuthorId, ArrayList<Comment> comments){
        context = ctx;
        mOwnerId = videoAuthorId;
        mComments = comments;
    }

    /**
     * Picks the name color in priority order: the video author first, then the signed-in user,
     * then the theme's light text color. If the viewer is also the video author, the author color
     * wins.
     */
    private int getColor(long commentAuthorId){
        if((mOwnerId == commentAuthorId)) return Color.parseColor("#fcbc0e");
        if(isSelf(commentAuthorId)) return Color.parseColor("#569aff");
        return context.getResources().getColor(R.color.new_text_light);
    }
    private boolean isSelf(long commentAuthorId){
        return AccountManager.getInstance().getUserId() == commentAuthorId;
    }


    @Override
    public int getItemCount() {
        return mComments.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item keeps its id only while the list order stays
        // the same.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Comment comment = mComments.get(position);

        final CommentViewHolder commentHolder = (CommentViewHolder) holder;

        // A comment with a zero id, a zero time and no content counts as a placeholder row and
        // only shows the default views.
        if (comment.id == 0L && comment.created_at == 0L && TextUtils.isEmpty(comment.content)) {
            commentHolder.mNameDefault.setVisibility(View.VISIBLE);
            commentHolder.mCommentDefault.setVisibility(View.VISIBLE);
        }
        else {
            // The placeholder views are hidden here because a recycled holder may still show them
            // from an earlier placeholder row.
            commentHolder.mNameDefault.setVisibility(View.GONE);
            commentHolder.mCommentDefault.setVisibility(View.GONE);

            String url = comment.author.headurl;
            AppHelper.loadAvatar(commentHolder.mAvatar, url);
            commentHolder.mNameTV.setText(comment.author.name);

            commentHolder.mNameTV.setTextColor(getColor(comment.author.id));

            // The text is cleared first because the reply branch appends to it. A recycled holder
            // would otherwise keep the previous row's text in front.
            commentHolder.mCommentTV.setText("");

            String replyHint;
            if (comment.reply_to == null || TextUtils.isEmpty(comment.reply_to.name)) {
                commentHolder.mCommentTV.setText(EmoticonHelper.getText(comment.content, commentHolder.mCommentTV.getTextSize()));
            }
            else {
                replyHint = AppController.getInstance().getString(R.string.reply);
                final SpannableString replySs = new SpannableString(
                        replyHint + comment.reply_to.name + ": ");
                final ForegroundColorSpan fgSpan = new ForegroundColorSpan(getColor(comment.reply_to.id));
                // Only the name gets the color. For example, with a two-character hint and the
                // name Bob, the span covers indexes 2 to 5, and the hint and the trailing colon
                // stay plain.
                replySs.setSpan(fgSpan, replyHint.length(),
                        (replyHint + comment.reply_to.name).length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                commentHolder.mCommentTV.append(replySs);
                commentHolder.mCommentTV.append(EmoticonHelper.getText(comment.content, commentHolder.mCommentTV.getTextSize()));
            }


            commentHolder.mTimeTV.setText(TimeUtils.getTimePostStr(comment.created_at));
            commentHolder.mAvatar.setOnClickListener(new CommentClickListener(this,
                    comment));

            // Row tap and long-press listeners are attached only when a callback has been set.
            if (mOnItemClickLitener != null) {
                commentHolder.itemView.setOnClickListener(new ItemClickListener(this, commentHolder));
                commentHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, commentHolder));
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        CommentViewHolder vh = new CommentViewHolder(v);
        return vh;
    }


    public void setOnItemClickLitener(ItemClickCallback listener){
        this.mOnItemClickLitener = listener;
    }

}
