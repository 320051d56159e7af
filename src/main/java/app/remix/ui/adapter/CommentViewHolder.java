/*
 * Holds the views of one comment row: avatar, name, comment text, time and two placeholder views.
 * Each is looked up by id once, when the holder is built, so binding code can set them directly
 * without calling findViewById on every bind.
 */
package app.remix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.remix.R;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView mAvatar;
    public TextView mNameTV;
    public TextView mCommentTV;
    public TextView mTimeTV;
    public View mNameDefault;
    public View mCommentDefault;

    public CommentViewHolder(View view) {
        super(view);
        mAvatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
        mNameTV = (TextView) view.findViewById(R.id.tv_name);
        mCommentTV = (TextView) view.findViewById(R.id.tv_content);
        mTimeTV = (TextView) view.findViewById(R.id.comment_time);
        mNameDefault = view.findViewById(R.id.tv_name_default);
        mCommentDefault = view.findViewById(R.id.tv_comment_default);
    }
}
