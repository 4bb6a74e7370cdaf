package telvaRel.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Properties;

public class Tools {

	private static SharedPreferences sSharedPreferences;

	public static void putAndCommitKey(Context context,String key,int value){
		if (context==null)
			return;
		if (sSharedPreferences==null)
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		sSharedPreferences.edit().putInt(key,value).apply();
	}

	public static void putAndCommitKey(Context context,String key,float value){
		if (context==null)
			return;
		if (sSharedPreferences==null)
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		sSharedPreferences.edit().putFloat(key,value).apply();
	}

	public static void putAndCommitKey(Context context,String key,long value){
		if (context==null)
			return;
		if (sSharedPreferences==null)
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		sSharedPreferences.edit().putLong(key,value).apply();
	}

	public static void putAndCommitKey(Context context,String key,String value){
		if (context==null)
			return;
		if (sSharedPreferences==null)
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		sSharedPreferences.edit().putString(key,value).apply();
	}

	public static void putAndCommitKey(Context context,String key,boolean value){
		if (context==null)
			return;
		if (sSharedPreferences==null)
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		sSharedPreferences.edit().putBoolean(key,value).apply();
	}

	public static int getByKey(Context context,String key,int defValue){
		if (context==null)
			return defValue;
		if (sSharedPreferences==null)
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sSharedPreferences.getInt(key,defValue);
	}

	public static float getByKey(Context context,String key,float defValue){
		if (context==null)
			return defValue;
		if (sSharedPreferences==null)
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sSharedPreferences.getFloat(key,defValue);
	}

	public static long getByKey(Context context,String key,long defValue){
		if (context==null)
			return defValue;
		if (sSharedPreferences==null)
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sSharedPreferences.getLong(key,defValue);
	}

	public static String getByKey(Context context,String key,String defValue){
		if (context==null)
			return defValue;
		if (sSharedPreferences==null)
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sSharedPreferences.getString(key,defValue);
	}

	public static Boolean getByKey(Context context,String key,Boolean defValue){
		if (context==null)
			return defValue;
		if (sSharedPreferences==null)
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sSharedPreferences.getBoolean(key,defValue);
	}

	public static int dpToPx(Context context,int dp){
		return Math.round(context.getResources().getDisplayMetrics().density * dp);
	}

	public static String removeNotAnsii(String content){
		if(TextUtils.isEmpty(content)){
			return "";
		}
		return content.replaceAll("[^\\u0000-\\u007F]"," ").trim();
	}

	public static String getNetString(Context mCtx) {
		if (mCtx == null) {
			return "";
		}
		ConnectivityManager cm = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return "";
		}
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		String net_type = null;
		if (activeNetInfo != null) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				net_type = "wifi";
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				net_type = activeNetInfo.getExtraInfo();
				if (net_type != null) {
					net_type = removeNotAnsii(net_type);
				}
				if (TextUtils.isEmpty(net_type)) {
					net_type = "unknown";
				}
			} else {
				net_type = "unknown";
			}
		} else {
			net_type = "unknown";
		}
		return net_type;
	}

	public static boolean isProxy() {
		boolean proxyExist = true;

		Properties prop = System.getProperties();
		String proxyHost = prop.getProperty("http.proxyHost");
		String proxyHostHttps = prop.getProperty("https.proxyHost");
		String proxyHostFtp = prop.getProperty("ftp.proxyHost");
		String proxyHostSocks = prop.getProperty("socksProxyHost");

		if (proxyHost != null || proxyHostHttps != null || proxyHostFtp != null || proxyHostSocks != null) {
			proxyExist = true;
		} else {
			proxyExist = false;
		}

		return proxyExist;
	}

	public static boolean isVPN() {
		try {
			Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
			while (e.hasMoreElements()) {
				NetworkInterface networkInterface = e.nextElement();
				String interfaceName = networkInterface.getName();
				if (interfaceName == null)
					interfaceName = "";
				if (interfaceName.contains("ppp")) {
					return true;
				}
				if (interfaceName.equals("tun0") || interfaceName.contains("tap")) {
					return true;
				}
			}
		} catch (SocketException ex) {
			Log.e("checkForVPNConnectivity", "getNetworkInterfaces failed.");
			return false;
		}
		return false;
	}

	public static void closeAndroidPDialog(){
		try {
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean checkAppInstalled(Context ctx, String pkgName) {
		boolean installed;
		try {
			Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkgName);
			installed = intent != null;
		} catch (Exception e) {
			installed = false;
		}
		return installed;
	}
}
