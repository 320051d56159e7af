/*
 * Keeps the signed-in account (user, token, balance, certificate count, level) in memory and
 * writes each change to Preferences so it survives restarts. The private constructor loads every
 * value from Preferences, and each setter updates its field and stores it back under the same key.
 * Getters clamp what was stored: balance and certificate never report below 0, and level never
 * below 1. clearAccount resets all values and the push binding, and logout also cancels
 * notifications, zeroes the follow-video counters and resets the remote config.
 */
package app.remix.util;

import android.text.TextUtils;

import qsbk.app.core.model.User;
import app.core.util.Logger;
import app.core.util.Preferences;
import app.core.util.RemixConfigManager;
import qsbk.app.remix.AppController;

public class AccountManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AccountManager mInstance;

    private User mUser;
    private String token;
    private long balance;
    private long certificate;
    private int level;


    private AccountManager() {
        mUser = parseDataToUser();
        token = Preferences.instance().getString("token", "");
        balance = Preferences.instance().getLong("balance", -1);
        level = Preferences.instance().getInt("level", 1);
        certificate = Preferences.instance().getLong("certificate", -1);
    }

    public static AccountManager getInstance() {
        if (mInstance == null) mInstance = new AccountManager();
        return mInstance;
    }

    /**
     * Returns null when nothing, or an empty string, is stored under "user", or when parsing
     * yields null; a parsed user gets origin 2.
     */
    private User parseDataToUser() {
        User user = null;
        String json = Preferences.instance().getString("user", null);
        if (!TextUtils.isEmpty(json)) user = AppController.fromJson(json, User.class);
        if (user != null) user.origin = 2L;
        return user;
    }

    public void clearAccount() {
        Logger.d("push", "clear account and push data");
        setUser(null);
        setToken(null);
        setBalance(0);
        setLevel(0);
        setCertificate(0);
        Preferences.instance().putString("pushUserBind", "");
    }

    /**
     * 当前余额
     */
    public long getBalance() {
        // The -1 default used when nothing is stored, and any negative value, reads back as 0.
        return balance > 0 ? balance : 0;
    }
    /**
     * 证书数
     */
    public long getCertificate() {
        return certificate > 0 ? certificate : 0;
    }

    public int getLevel() {
        // clearAccount stores level 0, which reads back here as 1, the same as the constructor's
        // default.
        return level > 0 ? level : 1;
    }

    public String getToken() {
        return token;
    }

    public User getUser() {
        // When no user is held, the stored JSON is parsed again on each call.
        if (mUser == null) mUser = parseDataToUser();
        return mUser;
    }

    public long getUserId() {
        // Reads mUser directly rather than through getUser, so it returns 0 without reloading from
        // Preferences.
        return mUser != null ? mUser.id : 0;
    }

    public boolean isLogin() {
        // Both parts are needed: a non-empty token and a positive user id.
        return !TextUtils.isEmpty(token) && getUserId() > 0;
    }

    public void logout() {
        clearAccount();
        NotificationHelper.instance().cancelAllNotification();
        Preferences.instance().putLong("follow_video_newest_id", 0);
        Preferences.instance().putInt("follow_video_unread", 0);
        RemixConfigManager.instance().deleteConfigAndUpdate();
    }

    public void setBalance(long balance) {
        this.balance = balance;
        Preferences.instance().putLong("balance", balance);
    }

    /**
     * 设置证书数
     */
    public void setCertificate(long num) {
        this.certificate = num;
        Preferences.instance().putLong("certificate", this.certificate);
    }


    public void setLevel(int level) {
        this.level = level;
        Preferences.instance().putInt("level", level);
    }

    public void setToken(String token) {
        this.token = token;
        Preferences.instance().putString("token", token);
    }

    public void setUser(User user) {
        mUser = user;

        String json = null;
        // A null user stores a null JSON string, so a later parseDataToUser finds no user.
        if (user != null) json = AppController.toJson(user);
        Preferences.instance().putString("user", json);
    }
}
