package qsbk.app.core.service;

import android.app.Activity;

import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;

/**
 * Account functions
 */
public abstract class AccountManager {
    /**
     * Contract supplied by the host app for login state, balance, user data and navigation.
     */
    public abstract boolean isLogin();

    public abstract void toLogin(Activity activity, int requestCode);

    public abstract long getBalance();

    public abstract void setBalance(long balance);

    public abstract String getToken();

    public abstract void setToken(String token);

    public abstract User getUser();

    public long getUserId() {
        // Returns 0 when no user is set, so 0 stands for not logged in.
        long id = 0;
        User user = getUser();
        if (user != null) {
            id = user.id;
        }
        return id;
    }

    public abstract void setUser(User user);

    public abstract void toMain(Activity activity);

    /**
     * Go to pay page
     *
     * @param activity Invoke Activity
     * @param requestCode request code for onActivityResult function
     */
    public abstract void toPay(Activity activity, int requestCode);

    /**
     * Go to the user page
     *
     * @param activity Invoke Activity
     * @param user     User object
     */
    public abstract void toUserPage(Activity activity, User user);

    /**
     * Open share with the default source
     *
     * @param activity Invoke Activity
     * @param video    Share video
     */
    public void toShare(Activity activity, CommonVideo video) {
        // Uses 0 as the comeFrom value for the default source.
        toShare(activity, video, 0);
    }

    /**
     * Go to the share page
     *
     * @param activity Invoke Activity
     * @param video    Share video
     * @param comeFrom From
     */
    public abstract void toShare(Activity activity, CommonVideo video, int comeFrom);

    /**
     * Called on logout
     */
    public abstract void onLogout();

    /**
     * Set the certificate amount
     *
     * @param amount Amount
     */
    public abstract void setCertificate(long amount);

    /**
     * Get the certificate amount
     *
     * @return Amount
     */
    public abstract long getCertificate();

    /**
     * Return user level
     *
     * @return User level
     */
    public abstract int getLevel();

    /**
     * Set user level
     *
     * @param level User level
     */
    public abstract void setLevel(int level);
}
