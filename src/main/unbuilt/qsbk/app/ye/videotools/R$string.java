/*
 * Int constant for the app_name string.
 */
package qsbk.app.ye.videotools;

public final class R$string {
  public static final int app_name = 2131099671;
}
