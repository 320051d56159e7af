/*
 * Collects user feedback and a contact, and lets typed "@@" commands change local debug settings
 * instead of sending anything. On submit, doFeedback trims both fields, stores the contact, and
 * checks for an inner command; only ordinary text is posted to the feedback endpoint. A server
 * response can be passed to doDebugAction, which may switch inspect mode or the app domain and
 * then start a logout. Most commands flip a boolean in Preferences and report the new state in a
 * toast; others rewrite AppConfig domains or open another screen.
 */
package qsbk.app.remix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r0adkll.slidr.Slidr;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.core.net.HttpClient;
import qsbk.app.core.model.User;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.CommonEditText;
import qsbk.app.remix.R;
import qsbk.app.remix.model.SpeedOption;
import qsbk.app.remix.ui.live.RtmpPingActivity;
import qsbk.app.core.net.AppConfig;
import app.core.util.KeyboardUtils;
import app.core.util.Preferences;
import app.core.util.ToastUtils;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;

public class FeedbackActivity extends BaseActivity {
    /**
     * Holds the feedback text; an empty value after trimming blocks submission.
     */
    private CommonEditText mFeedback_contentET;
    private CommonEditText mContactET;
    /**
     * Package-visible and disabled during a post so a second tap cannot send a duplicate request.
     */
    LinearLayout llSubmit;
    private TextView tvHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.default_bg);
        // Attaches Slidr so the screen can be dismissed by a swipe, using the shared config from
        // AppHelper.
        Slidr.attach(this, AppHelper.getSlidrConfig());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        mFeedback_contentET = (CommonEditText) this.findViewById(R.id.feedback_content_et);
        mContactET = (CommonEditText) findViewById(R.id.contact_et);
        llSubmit = (LinearLayout) findViewById(R.id.llSubmit);
        tvHeader = (TextView) findViewById(R.id.tv_feedback_header);
        setTitle(getString(R.string.setting_feedback));
        setUp();
        // The listener receives this activity and is expected to call back into doFeedback.
        llSubmit.setOnClickListener(new FeedbackSubmitClickListener(this));
    }

    @Override
    protected void initData() {
        setHeader();
        // Runs after initView, so both text views already exist when the header and saved contact
        // are filled in.
        setContact();

    }

    /**
     * Uses the logged-in user's name wrapped in corner brackets, or the "unknow" string when there
     * is no user or the name is empty, as the argument of the header format string.
     */
    private void setHeader(){
        User user = AccountManager.getInstance().getUser();
        String name = getString(R.string.unknow);
        if (user != null && !TextUtils.isEmpty(user.name)) {
            name = "「" + user.name + "」";
        }
        String targetHeader = String.format(getResources().getString(R.string.setting_feedback_header), name);
        tvHeader.setText(targetHeader);
    }

    final void doFeedback(){
        String feedbackContent = mFeedback_contentET.getText().toString().trim();
        String contact = mContactET.getText().toString().trim();
        hideInputBox();
        // The contact is saved before the empty-content check, so it is remembered even when
        // submission is refused.
        saveContact(contact);

        if (TextUtils.isEmpty(feedbackContent)) {
            showSnackbar(getString(R.string.tips), getString(R.string.feedback_content_null));
            return;
        }

        // Commands are matched before the button is disabled, so a command never reaches the
        // server and leaves the button clickable.
        if (doInnerCommandAction(feedbackContent)) {
            return;
        }

        llSubmit.setClickable(false);
        String url = String.format("http://api.streamhost.example/v1/feedback/add");
        HttpClient.getInstance().post(url, new FeedbackSubmitCallback(this, feedbackContent, contact));
    }

    /**
     * Returns true when the whole text is a known command and its action ran; matching is exact
     * and case-sensitive except for the last two commands, which ignore case. Any other text,
     * including a misspelled command, returns false and is sent as feedback.
     */
    private boolean doInnerCommandAction(String command) {
        boolean result = false;
        if (command != null) {
            if (command.equals("@@speed")) {
                result = true;
                doSpeed();
            } else if (command.equals("@@biu")) {
                result = true;
                doBiu();
            } else if (command.equals("@@speedfast")) {
                result = true;
                doSpeedFast();
            } else if (command.equals("@@beatprogress")) {
                result = true;
                doBeatProgress();
            } else if (command.equals("@@changemusic")) {
                result = true;
                doChangeMusic();
            } else if (command.equals("@@shareqiuvideo")) {
                result = true;
                doShareQiuVideo();
            } else if (command.equals("@@remixconfig")) {
                result = true;
                doRemixConfig();
            } else if (command.equals("@@live") || command.startsWith("@@livetest")) {
                result = true;
                // Every "@@" is removed, so "@@livetest2" is passed on as "livetest2" and "@@live"
                // as "live".
                command = command.replace("@@", "");
                doLiveTest(command);
            } else if (command.equals("@@jinshan") || command.equals("@@qiniu")) {
                result = true;
                doChangeLiveSource(command);
            } else if (command.equalsIgnoreCase("@@liveinfo")) {
                result = true;
                doLiuPengRequirement();
            } else if (command.equalsIgnoreCase("@@rtmpping")) {
                result = true;
                doRtmppingRequirement();
            }
        }
        return result;
    }


    private void doChangeLiveSource(String command) {
        if (command.equals("@@jinshan")) {
            // Stores the push source as a string code that other code reads under this key.
            Preferences.instance().putString("live_push_source", "2");
            ToastUtils.Short("推流切换到金山");
        } else if (command.equals("@@qiniu")) {
            Preferences.instance().putString("live_push_source", "1");
            ToastUtils.Short("推流切换到七牛");
        }
    }

    private void doLiuPengRequirement() {
        // Toggles whether live info is shown; a missing key counts as false, so the first use
        // turns it on.
        boolean show = Preferences.instance().getBoolean("show_live_info", false);
        ToastUtils.Short(show ? "不显示了" : "切为显示");
        Preferences.instance().putBoolean("show_live_info", !show);
    }

    private void doRtmppingRequirement() {
        Intent intent = new Intent(this, RtmpPingActivity.class);
        startActivity(intent);
    }

    private void doRemixConfig() {
        Intent intent = new Intent(this, RemixConfigActivity.class);
        startActivity(intent);
    }

    /**
     * Each "live" in the base live host is replaced by the command, so "live" leaves it unchanged
     * while "livetest2" yields a host beginning with "livetest2"; both live domains get the same
     * value. The command "live" selects the main API and pay hosts, and any "livetest" variant
     * selects the test API host and the pay test path.
     */
    private void doLiveTest(String command) {
        String liveServer = "http://live.clipsite.example".replace("live", command);
        AppConfig.setLiveDomain(liveServer);
        AppConfig.setLiveHttpsDomain(liveServer);

        String appServer = "live".equals(command) ?  "http://api.streamhost.example" : "http://test1.streamhost.example";
        AppConfig.setDomain(appServer);

        if (command.startsWith("livetest")) {
            AppConfig.setPayDomain("https://pay.jokesite.example/test");
        } else if ("live".equals(command)) {
            AppConfig.setPayDomain("https://pay.jokesite.example");
        }

        ToastUtils.Short("直播已切换到`" + command + "`环境");
    }

    private void doShareQiuVideo() {
        // Like the other toggles below, reads the flag with a false default, stores its inverse,
        // and shows a toast for the new state.
        boolean enable = !Preferences.instance().getBoolean("share_qiuvideo", false);
        Preferences.instance().putBoolean("share_qiuvideo", enable);
        ToastUtils.Short(enable ? "已开启分享糗视频" : "已关闭分享糗视频");
    }

    private void doChangeMusic() {
        boolean enable = !Preferences.instance().getBoolean("change_music", false);
        Preferences.instance().putBoolean("change_music", enable);
        ToastUtils.Short(enable ? "已开启长按take视频封面切换音乐" : "已关闭长按take视频封面切换音乐");
    }

    private void doBeatProgress() {
        boolean enable = !Preferences.instance().getBoolean("beat_progress", false);
        Preferences.instance().putBoolean("beat_progress", enable);
        ToastUtils.Short(enable ? "已开启音乐节奏点进度条" : "已关闭节奏点进度条");
    }

    private void doSpeedFast() {
        boolean enable = !Preferences.instance().getBoolean("record_speed_fast", false);
        Preferences.instance().putBoolean("record_speed_fast", enable);
        ToastUtils.Short(enable ? "已开启拍摄默认快速" : "已关闭拍摄默认快速");
    }

    private void doBiu() {
        boolean enable_biu = !Preferences.instance().getBoolean("biu_enable", false);
        Preferences.instance().putBoolean("biu_enable", enable_biu);
        ToastUtils.Short(enable_biu ? getString(R.string.biu_biu_biu_biu) : getString(R.string.not_biu_biu_biu));
    }


    /**
     * Status 0 turns inspect mode off; any other value turns it on.
     */
    private void doInspect(int status) {
        if (status == 0) {
            Preferences.instance().putString("inspect_mode", "inspect_off");
            ToastUtils.Short(getString(R.string.inspect_mode_off));
        } else {
            Preferences.instance().putString("inspect_mode", "inspect_on");
            ToastUtils.Short(getString(R.string.inspect_mode_on));
        }
    }

    private void doSpeed() {
        // Titles match their values; list order is also the order of menu items.
        List<SpeedOption> list = new ArrayList<>();
        list.add(new SpeedOption("4", 4));
        list.add(new SpeedOption("6", 6));
        list.add(new SpeedOption("8", 8));
        list.add(new SpeedOption("10", 10));
        list.add(new SpeedOption("16", 16));
        list.add(new SpeedOption("20", 20));
        list.add(new SpeedOption("40", 40));
        list.add(new SpeedOption("80", 80));
        list.add(new SpeedOption("100", 100));
        buildInspectMenu(list);
    }

    private void buildInspectMenu(List<SpeedOption> list) {
        // Item i is the title of list element i, so the listener can map a clicked position back
        // to the same SpeedOption.
        CharSequence[] items = new CharSequence[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).title;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getString(R.string.choose_speed));
        builder.setItems(items, new RecordSpeedClickListener(this, list));
        builder.show();
    }

    /**
     * Switches the app domain first, then logs out; status 0 shows the test-mode-on message and
     * any other value the off message.
     */
    private void doTestServer(int status, String appServer) {
        AppConfig.setDomain(appServer);
        if (status == 0) {
            ToastUtils.Short(getString(R.string.test_mode_on));
        } else {
            ToastUtils.Short(getString(R.string.test_mode_off));
        }
        toLogout();
    }



    /**
     * Reads err, code, status and data from the response. A code of 0 returns false before err is
     * checked; a non-zero err shows err_msg and returns true. Code 1 sets inspect mode, code 2
     * switches the server, and any other code returns true without acting. An exception returns
     * whatever the flag held at that point.
     */
    final boolean doDebugAction(ApiResponse response) {
        boolean returnFlag = false;
        try {
            int err = response.getSimpleDataInt("err");
            int operation = response.getSimpleDataInt("code");
            int status = response.getSimpleDataInt("status");
            String appServer = response.getSimpleDataStr("data");
            // For example, a host ending in "/" loses that last character, so paths can be joined
            // to it without a double slash.
            if (appServer.endsWith("/")) { // 去除末尾的"/"
                appServer = appServer.substring(0, appServer.length() - 1);
            }
            if (operation == 0) {
                return returnFlag;
            }
            if (err != 0) {
                String err_msg = response.getSimpleDataStr("err_msg");
                ToastUtils.Short(err_msg);
                return true;
            }

            switch (operation) {
                case 1:
                    returnFlag = true;
                    doInspect(status);
                    break;
                case 2:
                    returnFlag = true;
                    doTestServer(status, appServer);
                    break;
                default:
                    returnFlag = true;
                    break;
            }
        } catch (Exception e) {
        }
        return returnFlag;
    }

    final void doLogout() {
        AppHelper.doLogout();;
        // RESULT_OK is set before finish so the calling screen receives it.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void toLogout() {
        // Shows a progress dialog while the logout request is pending; the request is tagged
        // "logout" for its callback.
        showSavingDialog(R.string.saving);
        String url = "http://api.streamhost.example/v1/user/logout";
        HttpClient.getInstance().post(url, new FeedbackLogoutCallback(this), "logout", true);
    }

    private void hideInputBox(){
        KeyboardUtils.hideSoftInput(this);
    }

    void showSubmitMessage(String message){
        // Shows the message as the dialog title with a single positive action labelled from the
        // go_feedback string.
        ActionDialog dialog = new FeedbackExitDialog(this, R.style.message_dialog);
        dialog.title(message).positiveAction(getString(R.string.go_feedback));
        AppHelper.showDialogFragment(this, dialog);
    }

    private void saveContact(String contact){
        // An empty contact is still stored, so clearing the field also clears the remembered
        // value.
        if(contact != null){
            Preferences.instance().putString("feedback_contact",contact);
        }
    }
    private void setContact(){
        // A null result means no contact was ever saved, and the field is then left as the layout
        // defines it.
        String contactStr = Preferences.instance().getString("feedback_contact",null);
        if(contactStr != null){
            mContactET.setText(contactStr);
        }
    }
}
