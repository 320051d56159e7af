/*
 * Drives the banner auto-advance loop: each tick moves the ViewPager carried in the message to the
 * next page, wrapping to the start, and queues the next tick six seconds later. The adapter's
 * isCarouselDied flag records whether the loop is running, so a later bind can restart it.
 */
package app.remix.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

class CarouselHandler extends Handler {

    private final MusicLibAdapter adapter;

    CarouselHandler(MusicLibAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // banner carousel tick
            case 1001:
                // Clearing pending ticks first ensures only one tick is ever queued.
                adapter.mHandler.removeMessages(1001);
                ViewPager viewPager = (ViewPager) msg.obj;
                if (viewPager != null) {
                    adapter.isCarouselDied = false;
                    int count = viewPager.getAdapter().getCount();
                    int index = viewPager.getCurrentItem();
                    index++;
                    // Wraps past the last page; for example with 3 pages on page 2, index becomes
                    // 3, which is not below 3, so it resets to 0.
                    index = index < count ? index : 0;
                    viewPager.setCurrentItem(index);
                    Message message = new Message();
                    message.obj = viewPager;
                    message.what = 1001;
                    adapter.mHandler.sendMessageDelayed(message, 6 * 1000);
                } else {
                    // With no pager to advance, the loop stops and is marked dead so the next
                    // banner bind schedules a fresh tick.
                    adapter.isCarouselDied = true;
                }
                break;
        }
    }
}
