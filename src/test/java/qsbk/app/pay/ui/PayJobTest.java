package qsbk.app.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.LiveJobs.await;
import static qsbk.app.live.LiveJobs.login;
import static qsbk.app.live.LiveJobs.newTap;
import static qsbk.app.live.LiveJobs.seed;
import static qsbk.app.live.LiveJobs.text;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.remix.util.AppHelper;
import qsbk.app.pay.R;
import qsbk.app.remix.wxapi.WXPayEntryActivity;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** Recharging diamonds from the personal page; the Alipay and WeChat stand-ins answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
    private final State st = LocalServer.state();

    @After
    public void unpaidAgain() {
        // Runs after every test, passing or not, so the next test's Alipay answer is unpaid again.
        PayTask.setResultForTest(null);
    }

    static PayActivity openPay() throws Exception {
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        newTap();
        AppHelper.toPayActivity(me, 103);
        Intent open = shadowOf(me).getNextStartedActivity();
        PayActivity a = Robolectric.buildActivity(PayActivity.class, open).setup().get();
        // ¥98 is the last package. Once it shows, the list has loaded.
        await(() -> text(a.findViewById(R.id.recyclerview)).contains("¥98"));
        return a;
    }

    /**
     * Returns the first list row whose text contains text, or fails showing the list's text.
     */
    static View row(PayActivity a, String text) {
        ViewGroup g = a.findViewById(R.id.recyclerview);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (text(g.getChildAt(i)).contains(text)) return g.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + text(g));
    }

    /**
     * Clicks a package's price and waits for its new order on the server; once the order request
     * is out, the app's main looper stands still until the caller goes on (so a test may pay it first).
     */
    private State.Order buy(PayActivity a, String price) throws Exception {
        // The new order is the first one past this count. The skip below relies on orders keeping
        // insertion order.
        int orders = st.orders.size();
        ShadowToast.reset();
        row(a, price).findViewById(R.id.tv_money).performClick();
        // Polls every 50 ms, at most 400 times: about 20 seconds.
        for (int i = 0; i < 400 && st.orders.size() == orders; i++) {
            Thread.sleep(50);
            // the pay server's user id comes first, once: its answer is let in, not the order's after it
            while (UserIdHolder.remix_id == 0 && !shadowOf(a.getMainLooper()).isIdle()) {
                shadowOf(a.getMainLooper()).runOneTask();
            }
        }
        synchronized (st) {
            return st.orders.values().stream().skip(orders).findFirst().get();
        }
    }

    @Test
    public void rechargeByAlipayAndWechatAnsweredUnpaidLeavesTheBalance() throws Exception {
        State.User alice = seed(0);
        login(alice);
        long coins = alice.coin;
        PayActivity a = openPay();
        assertEquals(coins + " | 支付宝 | 微信支付 | 60钻石 | ¥6 | 300钻石 | ¥30 | 1000钻石 | 20 extra | ¥98 | ",
                text(a.findViewById(R.id.recyclerview)));

        // Alipay (the default method): the order is made, Alipay answers cancelled
        State.Order order = buy(a, "¥6");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("alipay", order.method);
        assertFalse(order.paid);

        // WeChat, on a phone that has it: the pay request goes to WeChat, whose answer (cancelled) comes back
        PackageInfo wx = new PackageInfo();
        // WeChat counts as installed once a package with its name is known to the package manager.
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        row(a, "微信支付").findViewById(R.id.ll_pay_wechat).performClick();
        order = buy(a, "¥30");
        // The WeChat request is started from the application context, so it is read from the
        // application's shadow.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent toWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), toWechat.getComponent().getClassName());
        // Creating the entry screen delivers WeChat's cancelled answer to the app.
        Robolectric.buildActivity(WXPayEntryActivity.class, toWechat).setup();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("wechat", order.method);
        assertFalse(order.paid);

        // Neither unpaid order changed the balance, on the server or on screen.
        assertEquals(coins, alice.coin);
        assertTrue(text(a.findViewById(R.id.recyclerview)).startsWith(coins + " | "));
    }

    @Test
    public void aPaidAnswerSetByTheTestCreditsTheDiamonds() throws Exception {
        State.User bob = seed(1);
        login(bob);
        long coins = bob.coin;
        PayActivity a = openPay();
        // Set before the purchase, so the pay call returns this answer.
        PayTask.setResultForTest("resultStatus={9000};memo={};result={paid}");
        State.Order order = buy(a, "¥6");
        // The diamonds are credited by the server marking the order paid. The ¥6 package adds 60.
        st.markPaid(order.tradeNo); // the pay server hears from Alipay
        await(() -> text(a.findViewById(R.id.recyclerview)).startsWith((coins + 60) + " | "));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(coins + 60, bob.coin);
        // A paid recharge ends with RESULT_OK for the page that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
