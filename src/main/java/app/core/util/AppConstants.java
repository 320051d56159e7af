/*
 * Holds shared string constants, a login request code and a mutable SOURCE flag that defaults to
 * SOURCE_REMIX.
 */
package app.core.util;

public class AppConstants {
	public static final String IMG_CACHE_PATH_MEDIUM="/medium";
	public static final String EXIT_LIVE = "qsbk.app.live.EXIT_LIVE";
	public static final String FORCE_LOGOUT = "qsbk.app.FORCE_LOGOUT";

	public static final int REQUEST_CODE_LOGIN = 1001;

	static public final int SOURCE_QSBK = 1;
	static public final int SOURCE_REMIX = 2;
	static public int SOURCE = SOURCE_REMIX; //版本标识 1-qsbk 2-remix
}
