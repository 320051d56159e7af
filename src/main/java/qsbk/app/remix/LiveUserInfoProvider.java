/*
 * Adapts the live SDK's account interface to this app. Balance, certificate, level, token, user
 * and login state are read from and written to the app's AccountManager singleton, while logout,
 * login, payment, sharing and user-page navigation are handed to AppHelper. toMain is the only
 * method that builds its own Intent.
 */
package qsbk.app.remix;

import android.app.Activity;
import android.content.Intent;

import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.remix.ui.MainActivity;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;

class LiveUserInfoProvider extends qsbk.app.core.service.AccountManager {
    final AppController appController;

    LiveUserInfoProvider(AppController appController) {
        this.appController = appController;
    }

    @Override
    public long getBalance() {
        // Each getter and setter goes to the AccountManager singleton at call time, so the SDK
        // sees the app's current account state rather than a copy.
        return AccountManager.getInstance().getBalance();
    }

    @Override
    public long getCertificate() {
        return AccountManager.getInstance().getCertificate();
    }

    @Override
    public int getLevel() {
        return AccountManager.getInstance().getLevel();
    }

    @Override
    public String getToken() {
        return AccountManager.getInstance().getToken();
    }

    @Override
    public User getUser() {
        return AccountManager.getInstance().getUser();
    }

    @Override
    public boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    @Override
    public void onLogout() {
        AppHelper.doLogout();
    }

    @Override
    public void setBalance(long balance) {
        AccountManager.getInstance().setBalance(balance);
    }

    @Override
    public void setCertificate(long certificate) {
        AccountManager.getInstance().setCertificate(certificate);
    }

    @Override
    public void setLevel(int level) {
        AccountManager.getInstance().setLevel(level);
    }

    @Override
    public void setToken(String token) {
        AccountManager.getInstance().setToken(token);
    }

    @Override
    public void setUser(User user) {
        AccountManager.getInstance().setUser(user);
    }

    @Override
    public void toLogin(Activity currentActivity, int requestCode) {
        AppHelper.toLogin(currentActivity, requestCode);
    }

    @Override
    public void toMain(Activity MainActivity) {
        Intent intent = new Intent();
        // The class literal MainActivity.class names the imported activity type even though the
        // parameter is also called MainActivity, so this starts qsbk.app.remix.ui.MainActivity
        // from the given activity.
        intent.setClass(MainActivity,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        MainActivity.startActivity(intent);
    }

    @Override
    public void toPay(Activity currentActivity, int requestCode) {
        AppHelper.toPayActivity(currentActivity,requestCode);
    }

    @Override
    public void toShare(Activity currentActivity, CommonVideo video,int requestCode) {
        // Passes the fixed source string "live" to AppHelper together with the video and request
        // code.
        AppHelper.toShareVideo(currentActivity,video,"live",requestCode);
    }

    @Override
    public void toUserPage(Activity currentActivity, User user) {
        AppHelper.toUserPage(currentActivity,user);
    }
}
