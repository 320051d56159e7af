/*
 * Withdraws gift certificates through WithdrawActivity against the local server and checks the
 * page, the server's records and the balance. openWithdraw sets the user's server balance, logs
 * in, opens the page through AppHelper.toWithdraw and waits for the balance to show. fill and
 * money drive and read the form. The first test follows a withdrawal from the confirm dialog to
 * the records and notice pages. The second checks the amount limits on the page and a refusal by
 * the server.
 */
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
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.remix.util.AppHelper;
import qsbk.app.pay.R;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** Withdrawing gift certificates to an Alipay account. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawJobTest {

    /**
     * The balance is written inside the state's lock because the server's threads read the same
     * State, and it must be set before login so that the page loads it.
     */
    static WithdrawActivity openWithdraw(State.User u, long certificates) throws Exception {
        State st = LocalServer.state();
        synchronized (st) {
            u.money = certificates;
        }
        login(u);
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        newTap();
        AppHelper.toWithdraw(me, 104);
        Intent open = shadowOf(me).getNextStartedActivity();
        WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class, open).setup().get();
        // The trailing space keeps a prefix from passing, so that 700 is not taken for 7000.
        await(() -> text(a.findViewById(R.id.tv_available_certificate)).startsWith(certificates + " "));
        return a;
    }

    private static void fill(WithdrawActivity a, String amount) {
        ((EditText) a.findViewById(R.id.et_withdraw_account)).setText("carol@example.com");
        ((EditText) a.findViewById(R.id.et_withdraw_name)).setText("Carol");
        // The amount field must hold focus so that moving focus away later, as the limits test
        // does, triggers the page's check on leaving the field.
        a.et_withdraw_amount.requestFocus();
        a.et_withdraw_amount.setText(amount);
    }

    private static String money(WithdrawActivity a) {
        return a.tv_withdraw_money.getText().toString();
    }

    @Test
    public void withdrawConfirmedShowsInTheRecords() throws Exception {
        State st = LocalServer.state();
        State.User carol = seed(2);
        WithdrawActivity a = openWithdraw(carol, 7000);
        fill(a, "6400");
        // 6400 certificates show as 200.0 yuan, a rate of 32 per yuan, which the 640 = 20 yuan
        // minimum below also fits.
        assertEquals("200.0元", money(a));
        a.tv_btn_withdraw.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // 6400 certificates = 200 yuan, less the config's 5% Alipay fee
        assertEquals("确认提现 | 6400 | 200.0元 | 10.0元 | 190.0元 | carol@example.com | Carol | 取消 | 确定 | ",
                text(confirm.getWindow().getDecorView()));
        confirm.findViewById(R.id.confirm).performClick();
        // The success dialog replaces the confirm dialog, so waiting for a different latest dialog
        // waits for the server's answer.
        await(() -> ShadowDialog.getLatestDialog() != confirm);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("提现申请已提交"));
        State.Withdrawal w = st.withdrawals.get(st.withdrawals.size() - 1);
        assertEquals(6400, w.coupon);
        assertEquals(10.0, w.fee, 1e-6);
        assertEquals("carol@example.com", w.account);
        // The server took the amount off the balance, so 7000 − 6400 = 600 is left.
        assertEquals(600, carol.money);

        // the records page lists it (today, 200 yuan, processing); the notice page opens
        a.findViewById(R.id.tv_withdraw_record).performClick();
        WithdrawRecordActivity r = Robolectric.buildActivity(WithdrawRecordActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        await(() -> !r.mItems.isEmpty());
        String records = text(r.findViewById(R.id.recyclerview));
        // The regex allows any hh:mm time, since the record is stamped when the test runs.
        assertTrue(records, records.matches(".*今天 \\| \\d\\d:\\d\\d \\| 200\\.00元 \\| processing \\| .*"));
        a.findViewById(R.id.ll_notice).performClick();
        // The notice link only starts its screen, so the started intent's class is all the test
        // checks.
        assertEquals(WithdrawNoticeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void amountLimitsAndTheServersRefusal() throws Exception {
        State st = LocalServer.state();
        State.User alice = seed(0);
        WithdrawActivity a = openWithdraw(alice, 330000);
        // below 640: no button; leaving the field clears it with the minimum warning
        fill(a, "639");
        assertFalse(a.tv_btn_withdraw.isEnabled());
        a.findViewById(R.id.et_withdraw_name).requestFocus();
        // Moving focus to the name field clears the 639 that was below the minimum.
        assertEquals("", a.et_withdraw_amount.getText().toString());
        assertEquals("低于最低提现金额", money(a));
        // 640 is the least (20 yuan; fee 5% = 1 yuan); above 320000 is over the single limit
        fill(a, "640");
        assertTrue(a.tv_btn_withdraw.isEnabled());
        // The fee is 5% of 20 yuan, which is 1 yuan.
        assertEquals(1.0f, a.aliFee, 1e-6);
        // clearing the field disables the button again
        a.et_withdraw_amount.setText("");
        assertFalse(a.tv_btn_withdraw.isEnabled());
        fill(a, "320001");
        assertFalse(a.tv_btn_withdraw.isEnabled());
        a.et_withdraw_amount.setText("");
        assertEquals("超出单次提现上限", money(a));
        // more than the balance
        a.totalAmount = 7000;
        fill(a, "8000");
        assertFalse(a.tv_btn_withdraw.isEnabled());
        a.et_withdraw_amount.setText("");
        assertEquals("超出可提现金额", money(a));
        // the screen's balance is stale: the server refuses (-9) and the warning line shows
        fill(a, "6400");
        synchronized (st) {
            alice.money = 100;
        }
        a.tv_btn_withdraw.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(() -> a.findViewById(R.id.withdraw_times_limit).getVisibility() == android.view.View.VISIBLE);
        // The refusal leaves the server balance at 100, not reduced.
        assertEquals(100, alice.money);
    }
}
