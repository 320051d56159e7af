/*
 * Moves every queued chat message into the activity's message list while holding the mShowQueue
 * lock. It then refreshes the adapter and either scrolls to the bottom or shows a new-message hint
 * for 3 seconds. An empty list is padded with five empty messages, and consecutive type 4 messages
 * replace each other. Filtered messages are dropped, and the list is trimmed by 200 entries once
 * it exceeds 400.
 */
package qsbk.app.live.ui;

import android.view.View;

import java.util.Iterator;

import app.core.util.Logger;
import qsbk.app.live.model.ChatMessage;

class ShowMessageRunnable implements Runnable
{
    final LiveBaseActivity activity;

    ShowMessageRunnable(final LiveBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.mHandler.removeCallbacks(activity.mShowLiveMessageRunnable);
        try
        {
            boolean doAnim = false;
            synchronized (activity.mShowQueue)
            {
                while (!activity.mShowQueue.isEmpty())
                {
                    ChatMessage message = activity.mShowQueue.poll();
                    if (message != null)
                    {
                        // Five empty placeholders seed an empty list. Each real message added
                        // later removes one from the front while the size is above five.
                        if (activity.mItems.size() == 0)
                        {
                            for (int i = 0; i < 5; i++)
                                activity.mItems.add(ChatMessage.createEmptyMessage());
                        }

                        // 连续的类型4消息只保留最新一条
                        if (message.type == 4 && activity.mItems.get(activity.mItems.size() - 1).type == 4)
                        {
                            // Replacing the last entry keeps only the newest of consecutive type 4
                            // messages. These skip filterMessage and do not trigger the hint.
                            activity.mItems.set(activity.mItems.size() - 1, message);
                        } else
                        {
                            boolean filtered = activity.filterMessage(message);
                            if (!filtered)
                            {
                                doAnim = true;
                                activity.mItems.add(message);
                            }
                        }

                        // Example: five placeholders plus one message make six entries, so one
                        // placeholder is removed and the size returns to five.
                        if (activity.mItems.size() > 5 && activity.mItems.get(0).isEmptyMessage())
                            activity.mItems.remove(0);
                    }
                }

                // 避免mItems超限
                if (activity.mItems.size() > 400)
                {
                    // With 401 entries, the oldest 200 are removed, leaving 201.
                    Iterator<ChatMessage> iterator = activity.mItems.iterator();
                    int i = 0;
                    while (iterator.hasNext() && i < 200)
                    {
                        iterator.next();
                        iterator.remove();
                        i++;
                    }
                }
            }
            activity.mAdapter.notifyDataSetChanged();
            if (activity.mScrollToBottomRequired)
            {
                activity.tvHasNewMessage.setVisibility(View.GONE);
                activity.scrollToBottom();
            } else
            {
                // 收到新消息, 显示提示按钮
                if (activity.mRecyclerView.getVisibility() == View.VISIBLE && doAnim)
                {
                    // The hint appears only when a message was actually added. The hide runnable
                    // is rescheduled so the hint disappears 3000 ms after the latest batch.
                    activity.tvHasNewMessage.setVisibility(View.VISIBLE);
                    activity.mHandler.removeCallbacks(activity.mShowBottomHasNewMessageRunnable);
                    activity.mHandler.postDelayed(activity.mShowBottomHasNewMessageRunnable, 3000);
                }
            }
        } catch (Exception e)
        {
            Logger.e(LiveBaseActivity.TAG, "live show msg error", e);
        } finally
        {
            // Messages queued after the drain, or left behind when this run threw, are handled 100
            // ms later.
            if (!activity.mShowQueue.isEmpty())
                activity.mHandler.postDelayed(activity.mShowLiveMessageRunnable, 100);
        }
    }
}
