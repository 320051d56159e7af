/*
 * Holds three values fixed at construction: an icon resource id, a display title and a result
 * code.
 */
package qsbk.app.remix.ui.login;

public class AccountItem {
    public final int iconResId;
    public final String title;
    public final int resultCode;

    public AccountItem(int iconResId, String title, int resultCode) {
        this.iconResId = iconResId;
        this.title = title;
        this.resultCode = resultCode;
    }
}
