/*
 * Holds the title text of a tab bar row, which VideoAdapter fills with the live or video tab
 * label.
 */
package app.remix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import qsbk.app.remix.R;

public class TabViewHolder extends RecyclerView.ViewHolder {

    public TextView mTabTitle;

    public TabViewHolder(View itemView) {
        super(itemView);
        mTabTitle = (TextView)itemView.findViewById(R.id.video_title);
    }
}
