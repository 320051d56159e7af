/*
 * Static helpers that report storage state and free space, OS and app versions, build metadata and
 * device identifiers. The storage methods read Environment and StatFs, using the long block
 * getters on API 18 and later. The identity, version and metadata methods take the application
 * context from ImageUtils.getInstance(), which must hold a context before they are called.
 * getAndroidId, getBuildTime and getChannel cache their result in static fields, and getDeviceId
 * stores a generated UUID in Preferences so later calls return the same value.
 */
package app.core.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

/**
 * 系统信息获取工具类
 */
public class SystemInfo {
	/**
	 * Null until the first getAndroidId call, then returned on every later call.
	 */
	private static String CACHE_ANDROID_ID = null;
	/**
	 * 是否存在外部存储空间
	 */
	public static boolean isExternalStorageAvailable(){
		boolean result = false;
		String status = null;
		// Any exception from the state query leaves the result false.
		try {
			status = Environment.getExternalStorageState();
			result = Environment.MEDIA_MOUNTED.equalsIgnoreCase(status);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 外部存储的路径
	 */
	public static String getSDPath(){
		String result = null;
		// Returns the empty string rather than null when storage is not mounted.
		if(isExternalStorageAvailable()) {
			result = Environment.getExternalStorageDirectory().toString();
		} else 
			result = "";
		return result;
	}
	/**
	 * 外部设备的可用存储容量
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static long getAvailableExternalMemorySize(){
		// -1 means external storage is not mounted; otherwise the result is free bytes.
		long result = -1;
		File path = null;
		if(isExternalStorageAvailable()) {
			path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blocksize, availableBlocks;
			// The int getters are used below API 18 because the long variants only exist from API
			// 18; they are widened into the long locals.
			if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
				blocksize = stat.getBlockSize();
				availableBlocks = stat.getAvailableBlocks();
			} else {
				blocksize = stat.getBlockSizeLong();
				availableBlocks = stat.getAvailableBlocksLong();
			}
			// Example: 1,000,000 free blocks of 4096 bytes gives 4,096,000,000, and the
			// multiplication is done in long.
			result = availableBlocks * blocksize;
		}
		return result;
	}
	
	/**
	 * Free bytes on the data partition, computed like the external variant but with no mount check
	 * and no -1 result.
	 */
	public static long getAvailableInternalMemorySize(){
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		
		long blocksize, availableBlocks;
		if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
			blocksize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		} else {
			blocksize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		}
		return blocksize*availableBlocks;
	}
	
	/**
	 * 获取SDK的版本号
	 * @return int
	 */
	public static int getSystemSDKInt(){
		return android.os.Build.VERSION.SDK_INT;
	}
	/**
	 * 获取系统版本
	 * @return string
	 */
	public static String getSystemVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	@SuppressLint("MissingPermission")
	public static String getAndroidId() {
		// Returns the cached value so the telephony and settings lookups run only once.
		if (CACHE_ANDROID_ID != null) {
			return CACHE_ANDROID_ID;
		}
		TelephonyManager tm = (TelephonyManager) ImageUtils.getInstance().getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = tm.getDeviceId();
		String androidId = Secure.getString(ImageUtils.getInstance().getAppContext().getContentResolver(), Secure.ANDROID_ID);
		// A null device id or ANDROID_ID is concatenated as the text null, so a string is still
		// built.
		String idStr = "\"DEVICEID\":\"" + tmDevice + "\"-\"ANDROID_ID\":\"" + androidId+"\"";
		// The built string goes through EncryptUtil.encryptMD5, and the IMEI_ prefix is added even
		// when no IMEI was available.
		CACHE_ANDROID_ID = "IMEI_" + EncryptUtil.encryptMD5(idStr);
		
		return CACHE_ANDROID_ID;
	}
	
	public static int getAPPVersionCode() {
		// Stays -1 if the package lookup throws.
		int versionCode = -1;
		try {
			versionCode = ImageUtils.getInstance().getAppContext().getPackageManager().getPackageInfo(
					ImageUtils.getInstance().getAppContext().getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取版本名
	 */
	public static String getAppVersion() {
		// Kept only when the lookup throws NameNotFoundException.
		String appVersionName = "1.0";
		try {
			appVersionName = ImageUtils.getInstance().getAppContext().getPackageManager().
					getPackageInfo(ImageUtils.getInstance().getAppContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionName;
	}

	/**
	 * 获取设备唯一标识，IMEI > SERIAL > ANDROID_ID > UUID
     */
	public static String getDeviceId() {
		TelephonyManager manager = (TelephonyManager) ImageUtils.getInstance()
				.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = manager.getDeviceId();
		// Second choice is the build serial, skipped when it equals Build.UNKNOWN.
		if (TextUtils.isEmpty(deviceId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			if (!Build.UNKNOWN.equals(Build.SERIAL))
            	deviceId = Build.SERIAL;
        }
		if (TextUtils.isEmpty(deviceId)) {
			// Third choice is the secure ANDROID_ID.
			deviceId = Secure.getString(ImageUtils.getInstance()
					.getAppContext().getContentResolver(), Secure.ANDROID_ID);
			// 部分设备共用的固定 ANDROID_ID，不能作为唯一标识
			if ("9774d56d682e549c".equals(deviceId)) {
				deviceId = "";
			}
		}
		if (TextUtils.isEmpty(deviceId)) {
			// As a last resort, reuse the UUID stored under the uuid key, or generate a new one
			// and store it so later calls return the same id.
			String cachedUUID = Preferences.instance().getString("uuid", "");
			if (TextUtils.isEmpty(cachedUUID)) {
				String uuid = UUID.randomUUID().toString();
				deviceId = uuid;
				Preferences.instance().putString("uuid", deviceId);
			} else {
				deviceId = cachedUUID;
			}
		}
		return deviceId;
	}

	/**
	 * 取得设备型号
	 */
	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	private static String sBuildTime;
	
	/**
	 * 取得客户端构建时间
	 */
	public static String getBuildTime() {
		// Only a non-empty cached value short-circuits, so a missing BUILD_TIME entry is looked up
		// again on every call.
		if (!TextUtils.isEmpty(sBuildTime)) {
			return sBuildTime;
		}
		String buildTime = "";
		try {
			Context context = ImageUtils.getInstance().getAppContext();
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				buildTime = appInfo.metaData.getString("BUILD_TIME");
			}
			// The raw metadata value is cached, never the fallback below.
			sBuildTime = buildTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Fixed fallback used when the entry is missing or the lookup failed.
		if (TextUtils.isEmpty(buildTime))
			buildTime = "200011221122_";
		return buildTime;
	}
	
	private static String sChannel;
	
	public static String getChannel() {
		if (!TextUtils.isEmpty(sChannel)) {
			return sChannel;
		}
		String channel = "";
		try {
			Context context = ImageUtils.getInstance().getAppContext();
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				// A missing UMENG_CHANNEL key makes get return null and toString throw; the catch
				// leaves channel empty, so the remix fallback applies.
				channel = appInfo.metaData.get("UMENG_CHANNEL").toString();
				// Cached only after a successful read.
				sChannel = channel;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(channel))
			channel = "remix";
		return channel;
	}

	public static boolean isMeizuMobile() {
		// Case-insensitive, so MEIZU and Meizu also match.
		return "meizu".equalsIgnoreCase(Build.BRAND);
	}
}
