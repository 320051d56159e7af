package qsbk.app.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.LiveJobs.await;
import static qsbk.app.live.LiveJobs.login;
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

/** Job 29: withdrawing gift certificates to an Alipay account. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawJobTest {

    static WithdrawActivity openWithdraw(State.User u, long certificates) throws Exception {
        State st = LocalServer.state();
        synchronized (st) {
            u.money = certificates;
        }
        login(u);
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.toWithdraw(me, 104);
        Intent open = shadowOf(me).getNextStartedActivity();
        WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class, open).setup().get();
        await(() -> text(a.findViewById(R.id.tv_available_certificate)).startsWith(certificates + " "));
        return a;
    }

    @Test
    public void withdrawConfirmedShowsInTheRecords() throws Exception {
        State st = LocalServer.state();
        State.User carol = seed(2);
        WithdrawActivity a = openWithdraw(carol, 7000);
        System.out.println("W " + text(a.getWindow().getDecorView()));
        ((EditText) a.findViewById(R.id.et_withdraw_account)).setText("carol@example.com");
        ((EditText) a.findViewById(R.id.et_withdraw_name)).setText("Carol");
        ((EditText) a.findViewById(R.id.et_withdraw_amount)).setText("6400");
        System.out.println("W2 " + text(a.getWindow().getDecorView()) + " enabled " + a.tv_btn_withdraw.isEnabled());
        a.tv_btn_withdraw.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        System.out.println("D " + text(confirm.getWindow().getDecorView()));
        confirm.findViewById(R.id.confirm).performClick();
        await(() -> !st.withdrawals.isEmpty() && ShadowDialog.getLatestDialog() != confirm);
        System.out.println("D2 " + text(ShadowDialog.getLatestDialog().getWindow().getDecorView()) + " money " + carol.money);
        a.findViewById(R.id.tv_withdraw_record).performClick();
        Intent records = shadowOf(a).getNextStartedActivity();
        WithdrawRecordActivity r = Robolectric.buildActivity(WithdrawRecordActivity.class, records).setup().get();
        await(() -> !r.mItems.isEmpty());
        System.out.println("R " + text(r.getWindow().getDecorView()));
        a.findViewById(R.id.ll_notice).performClick();
        System.out.println("N " + shadowOf(a).getNextStartedActivity());
    }
}
