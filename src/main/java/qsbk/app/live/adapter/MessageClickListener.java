/*
 * Forwards a tap on a chat row to the adapter's OnItemClickListener with the position captured at
 * bind time. The listener field is read at click time, so one set after binding still gets taps,
 * and none means no action.
 */
package qsbk.app.live.adapter;

import android.view.View;

class MessageClickListener implements View.OnClickListener {

    final private MessageAdapter adapter;
    final private int position;

    MessageClickListener(MessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.mOnItemClickLitener != null) {
            adapter.mOnItemClickLitener.onItemClick(view, position);
        }
    }
}
