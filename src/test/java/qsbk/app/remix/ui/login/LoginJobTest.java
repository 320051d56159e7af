/*
 * Runs the login screens end to end against the local server: phone login and its error toasts,
 * SMS registration with profile completion, password reset, and QQ, Weibo and WeChat sign-in.
 * Third-party SDK answers are injected through test hooks on Tencent and SsoHandler and cleared
 * after each test; the account is cleared before each one. Server state is read under its lock,
 * for example to fetch the SMS code the server issued. Each next screen is checked from the intent
 * the activity started.
 */
package qsbk.app.remix.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import app.core.util.Preferences;
import app.core.util.RemixConfigManager;
import app.remix.util.AccountManager;
import qsbk.app.remix.R;
import qsbk.app.remix.wxapi.WXEntryActivity;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** Log in by phone, register with the SMS code, sign in by QQ / Weibo / WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Unlike Jobs.waitFor, this runs only tasks already due on the main looper and does not move
     * its clock. It tries for up to 800 rounds of 25 ms (about 20 s), then asserts the condition.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * String.valueOf turns a missing toast into "null", so callers' equals and startsWith calls
     * never get a null.
     */
    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Before
    public void loggedOut() {
        AccountManager.getInstance().clearAccount();
    }

    @After
    public void cancelAnswers() {
        // Removes the injected SDK answers so a later test does not get a login it did not set up.
        Tencent.setLoginAnswerForTest(null);
        SsoHandler.setAuthAnswerForTest(null);
    }

    @Test
    public void phoneLoginStoresTheAccountBindsPushAndFetchesTheConfig() throws Exception {
        // A push provider and token are saved before login. After login the app is expected to
        // bind them, and the server records the binding under "ixintui:push-token-21".
        Preferences.instance().putString("pushName", "ixintui");
        Preferences.instance().putString("pushToken", "push-token-21");
        MobileLoginActivity a = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000002");
        ((EditText) a.findViewById(R.id.et_pwd)).setText("123456");
        a.findViewById(R.id.btn_login).performClick();
        State s = LocalServer.state();
        // Login counts as done only when the activity finishes, the remote config is stored
        // locally, and pushUserBind holds the bound token.
        waitFor(() -> a.isFinishing() && RemixConfigManager.instance().getLocalConfig() != null
                && "push-token-21".equals(Preferences.instance().getString("pushUserBind", "")));

        // "13800000002" with password "123456" logs in as the seeded user Bob.
        assertEquals("Bob", AccountManager.getInstance().getUser().name);
        synchronized (s) {
            assertEquals(Long.valueOf(AccountManager.getInstance().getUserId()), s.pushBindings.get("ixintui:push-token-21"));
        }
        assertTrue(RemixConfigManager.instance().getLocalConfig().contains("fee_data"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void phoneLoginErrorsShowTheCodesOwnMessages() throws Exception {
        MobileLoginActivity a = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.et_phone);
        EditText pwd = a.findViewById(R.id.et_pwd);
        // An empty phone is caught first and an empty password second, each with a local toast.
        // Only the wrong password reaches the server.
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(a.getString(R.string.login_phone_number_not_blank), toast());
        phone.setText("13800000001");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(a.getString(R.string.login_password_require), toast());
        pwd.setText("wrong-password");
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> toast().startsWith(a.getString(R.string.login_failed)));
        // The failure toast carries the server's own message after the login_failed prefix.
        assertTrue(toast().contains("wrong phone number or password"));
        assertFalse(AccountManager.getInstance().isLogin());
        assertFalse(a.isFinishing());
    }

    @Test
    public void registerWithTheSmsCodeLogsInAndGoesOnToInfoComplete() throws Exception {
        String number = "13912345621";
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_phone)).setText(number);
        // Asking for a code makes the server store it under the phone number, and it is read from
        // there in place of an SMS.
        a.findViewById(R.id.tv_get_code).performClick();
        State s = LocalServer.state();
        waitFor(() -> toast().equals(a.getString(R.string.excellent_get_code)));
        String code;
        synchronized (s) {
            code = s.codes.get(number);
        }
        ((EditText) a.findViewById(R.id.et_id_code)).setText(code);
        ((EditText) a.findViewById(R.id.et_pwd)).setText("secret99");
        a.findViewById(R.id.btn_register).performClick();
        // Registration is expected to log in, finish, and start InfoCompleteActivity.
        waitFor(a::isFinishing);

        assertTrue(AccountManager.getInstance().isLogin());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(InfoCompleteActivity.class.getName(), next.getComponent().getClassName());
        synchronized (s) {
            assertEquals(AccountManager.getInstance().getUserId(), s.byPhone(number).id);
            // The server removes the code once it has been used.
            assertFalse(s.codes.containsKey(number));
        }

        // The nickname entered there must be saved both in the local account and on the server.
        InfoCompleteActivity info = Robolectric.buildActivity(InfoCompleteActivity.class, next).setup().get();
        ((EditText) info.findViewById(R.id.nick_et)).setText("Newbie21");
        info.findViewById(R.id.btnDone).performClick();
        waitFor(info::isFinishing);
        assertEquals("Newbie21", AccountManager.getInstance().getUser().name);
        synchronized (s) {
            assertEquals("Newbie21", s.byPhone(number).name);
        }
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() throws Exception {
        String number = "13800000003";
        // "from" set to forgetPwd turns the register screen into the reset flow, with the number
        // taken from "phone".
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("from", "forgetPwd").putExtra("phone", number)).setup().get();
        a.findViewById(R.id.tv_get_code).performClick();
        State s = LocalServer.state();
        waitFor(() -> toast().equals(a.getString(R.string.excellent_get_code)));
        synchronized (s) {
            ((EditText) a.findViewById(R.id.et_id_code)).setText(s.codes.get(number));
        }
        ((EditText) a.findViewById(R.id.et_pwd)).setText("newpass77");
        a.findViewById(R.id.btn_register).performClick();
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.reset_password_success), toast());
        // A reset is expected to start no further screen.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        AccountManager.getInstance().clearAccount();
        MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(number);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("newpass77");
        login.findViewById(R.id.btn_login).performClick();
        // Logging in with the new password shows the reset took effect; "13800000003" is the
        // seeded user Carol.
        waitFor(login::isFinishing);
        assertEquals("Carol", AccountManager.getInstance().getUser().name);
        synchronized (s) {
            // Puts back the seeded password hash so the shared server state is left as seeded.
            s.byPhone(number).password = State.SEED_PASSWORD_MD5;
        }
    }

    @Test
    public void newQqAndWeiboUsersGoOnToSignupAndKnownOnesLogIn() throws Exception {
        // The Tencent SDK will answer the QQ login with this openid and token.
        Tencent.setLoginAnswerForTest(new JSONObject().put("openid", "qq-open-21").put("access_token", "qq-at")
                .put("expires_in", 7200));
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.login_qq).performClick();
        // A new openid is expected to open SnsSignupActivity with sns "qq" instead of logging in.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent signup = shadowOf(a).getNextStartedActivity();
        assertEquals(SnsSignupActivity.class.getName(), signup.getComponent().getClassName());
        assertEquals("qq", signup.getStringExtra("sns"));

        SnsSignupActivity s = Robolectric.buildActivity(SnsSignupActivity.class, signup).setup().get();
        EditText name = s.findViewById(R.id.nick_et);
        // The signup screen fills in a nickname starting with "qq_". Confirming it creates a
        // server user linked to the openid.
        waitFor(() -> name.getText().toString().startsWith("qq_"));
        s.findViewById(R.id.btnDone).performClick();
        waitFor(s::isFinishing);
        assertEquals(name.getText().toString(), AccountManager.getInstance().getUser().name);
        State st = LocalServer.state();
        synchronized (st) {
            assertEquals("qq-open-21", st.users.get(AccountManager.getInstance().getUserId()).openid);
        }
        AccountManager.getInstance().clearAccount();
        // The same injected answer is used again; the openid is now known, so the login finishes
        // without signup.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.login_qq).performClick();
        waitFor(again::isFinishing);
        assertEquals(name.getText().toString(), AccountManager.getInstance().getUser().name);

        Bundle wb = new Bundle();
        wb.putString("access_token", "wb-at");
        wb.putString("uid", "wb-uid-21");
        wb.putString("expires_in", "7200");
        wb.putString("userName", "weibo21");
        // Weibo's answer includes a userName, which is expected to reach signup as the "name"
        // extra.
        SsoHandler.setAuthAnswerForTest(wb);
        LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
        b.findViewById(R.id.login_weibo).performClick();
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals("wb", next.getStringExtra("sns"));
        assertEquals("weibo21", next.getStringExtra("name"));
    }

    @Test
    public void weChatCodeIsTradedForATokenAtTheLocalServer() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm makes WeChat look installed, so the tap is
        // expected to start an intent toward it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.login_wechat).performClick();
        // The started intent is reused below as WeChat's reply, delivered to WXEntryActivity.
        Intent answer = shadowOf(a).getNextStartedActivity();
        assertNotNull(answer);
        // the user agrees in WeChat: WeChat answers with a code
        answer.putExtra("wx_baseresp_errcode", 0).putExtra("wx_sendauth_resp_token", "wx-code-21");
        // WXEntryActivity hands the code on, and the local server trades it for a token that must
        // start with "wx-". Signup then opens with sns "wx".
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SnsSignupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wx", next.getStringExtra("sns"));
        assertTrue(next.getStringExtra("token").startsWith("wx-"));
    }
}
