/*
 * Confirms a new account created from a QQ, Weibo or WeChat login, reusing the profile editor of
 * EditActivity. The intent extras supply the third-party token, openid and expiry, plus any known
 * name, avatar and gender. initData fills the views, fetches the provider's profile through
 * SnsUserInfoCallback, and hides the birthday, phone, height and weight rows. The submit button
 * runs submitSignup, which checks the nickname and posts it through SnsSignupCallback; toSaveName
 * runs the same checks and sends the name to the server through NickNameCheckCallback.
 */
package qsbk.app.remix.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import qsbk.app.core.net.HttpClient;
import qsbk.app.core.util.StringUtils;
import qsbk.app.remix.R;
import qsbk.app.remix.receiver.PushHelper;
import qsbk.app.remix.ui.user.EditActivity;

public class SnsSignupActivity extends EditActivity {
    /**
     * Not private: SnsSignupCallback sends token, type, openid and expires, and
     * SnsUserInfoCallback overwrites name and avatar.
     */
    String token;
    String type;
    String openid;
    /**
     * Falls back to 0 when the extra is absent; SnsSignupCallback sends it as a decimal string.
     */
    long expires;
    String sns;
    String name;
    protected String avatar;
    protected String gender;
    private TextView btnDone;


    @Override
    protected void initExtra() {
        // sns is read only in initData, where loadData needs it; the other extras are read here
        // and read again there.
        super.initExtra();
        Intent intent = getIntent();
        if (intent != null) {
            token = intent.getStringExtra("token");
            type= intent.getStringExtra("type");
            openid = intent.getStringExtra("openid");
            expires = intent.getLongExtra("expires", 0);
            name = intent.getStringExtra("name");
            avatar = intent.getStringExtra("avatar");
            gender = intent.getStringExtra("gender");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        btnDone = (TextView) findViewById(R.id.btnDone);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            token = intent.getStringExtra("token");
            type = intent.getStringExtra("type");
            sns = intent.getStringExtra("sns");
            openid = intent.getStringExtra("openid");
            expires = intent.getLongExtra("expires", 0);
            name = intent.getStringExtra("name");
            avatar = intent.getStringExtra("avatar");
            gender = intent.getStringExtra("gender");
        }

        // The views are filled from the extras first; when the provider answers,
        // SnsUserInfoCallback may replace name and avatar and call setUserViewContent again.
        setUserViewContent();
        loadData();

        findViewById(R.id.rl_birthday).setVisibility(View.GONE);
        setTitle(getString(R.string.confirm_information));
        btnDone.setVisibility(View.VISIBLE);
        btnDone.setText(R.string.update_submit);
        btnDone.setOnClickListener(new SubmitClickListener(this));
        findViewById(R.id.profile_phone_root).setVisibility(View.GONE);
        findViewById(R.id.profile_height_group).setVisibility(View.GONE);
        findViewById(R.id.profile_weight_group).setVisibility(View.GONE);
    }

    /**
     * Builds the provider profile URL from sns, matched case-insensitively against "qq", "wb" or
     * "wx". For any other value, or null, url stays null and no request is sent.
     */
    public void loadData() {
        String url = null;
        if ("qq".equalsIgnoreCase(sns)) {
            url = "https://graph.qq.com/user/get_user_info?access_token=" + token
                    + "&oauth_consumer_key=YOUR_QQ_APP_ID"
                    + "&openid=" + openid;
        } else if ("wb".equalsIgnoreCase(sns)) {
            url = "https://api.weibo.com/2/users/show.json?access_token=" + token
                    + "&uid=" + openid;
        } else if ("wx".equalsIgnoreCase(sns)) {
            url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", token, openid);
        }
        if (!TextUtils.isEmpty(url)) {
            HttpClient.getInstance().get(url, new SnsUserInfoCallback(this));
        }
    }

    protected void setUserViewContent() {
        // An empty name leaves the nickname field as it was, but the avatar is set even when it is
        // null or empty.
        if (!TextUtils.isEmpty(name)) {
            setNickName(name);
        }
        setAvatar(avatar);
    }

    @Override
    public void submitAvatar(String url) {
        // Shows the preview from mSettedAvatarLocalPath after a 500 ms delay through
        // SetAvatarRunnable.
        mAvatar.postDelayed(new SetAvatarRunnable(this), 500);
    }

    protected void submitSignup() {
        String nickName = getNickName();
        if (TextUtils.isEmpty(nickName)) {
            mNickNameTipsTV.setText(R.string.no_nickname);
            return;
        }
        // The score is the length plus StringUtils.getChineseCount and must reach 4, so a
        // 3-character name passes only if that count adds at least 1.
        if (nickName.length() + StringUtils.getChineseCount(nickName) < 4) {
            mNickNameTipsTV.setText(R.string.error_nickname);
            return;
        }

        if (isEmoji(nickName)) {
            mNickNameTipsTV.setText(R.string.no_emoji);
            return;
        }
        // These checks match toSaveName; only a name that passes all three is posted.
        HttpClient.getInstance().post("https://api.videolive.example/v1/user/signup", new SnsSignupCallback(this, nickName), "signup", true);
        showSavingDialog(getString(R.string.signup_ing), false);
    }

    protected void toPushUserBind() {
        PushHelper.toBindPush(true);
    }

    @Override
    protected void toSaveName(String name) {
        // Cleared first so an old error disappears when the new name passes the checks.
        mNickNameTipsTV.setText("");
        if (TextUtils.isEmpty(name)) {
            mNickNameTipsTV.setText(R.string.no_nickname);
            return;
        }

        if (name.length() + StringUtils.getChineseCount(name) < 4) {
            mNickNameTipsTV.setText(R.string.error_nickname);
            return;
        }

        if (isEmoji(name)) {
            mNickNameTipsTV.setText(R.string.no_emoji);
            return;
        }

        // Sends the name to the signup endpoint by GET with NickNameCheckCallback, which puts any
        // server error into the tip text.
        HttpClient.getInstance().get("https://api.videolive.example/v1/user/signup", new NickNameCheckCallback(this, name));
    }
}
