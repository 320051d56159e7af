/*
 * Int constants for two theme styles.
 */
package qsbk.app.ye.videotools;

public final class R$style {
  public static final int AppBaseTheme = 2131296268;
  public static final int AppTheme = 2131296398;
}
