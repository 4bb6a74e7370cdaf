/*
 * Static helpers for the game layer that report device and app details, show toasts, open links
 * and copy text, each reaching Android through the activity stored by GameLib.init. Most methods
 * dereference GameLib.MAIN_ACTIVITY without a null check, so init must have run first; aid, hash
 * and the version methods return fallback values instead of throwing. Root, VPN, proxy, network
 * and install checks delegate to RootUtils and Tools, and logging goes to LogUtils under one
 * shared tag.
 */
package telvaRel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.ut.device.UTDevice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import telvaRel.common.AdvertisingIdClient;
import telvaRel.common.LogUtils;
import telvaRel.common.RootUtils;
import telvaRel.common.ShareUtils;
import telvaRel.common.Tools;

public class GameTools {

    /**
     * Shared tag for logV and logD; their output appears only when LogUtils has logging enabled.
     */
    private static String TAG = "game_log";

    public static void logV(String s) {
        LogUtils.v(TAG, s);
    }

    public static void logD(String s) {
        LogUtils.d(TAG, s);
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; a Toast must be created on a
     * looper thread.
     */
    public static void toast(final String str) {
        GameLib.MAIN_ACTIVITY.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(GameLib.MAIN_ACTIVITY, str, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    public static void onEvent(String pEvent) {

    }

    public static void onEventTime(String event, int appVer) {


    }

    public static void onEventParam(String pEvent, String paramName) {


    }

    public static boolean isRoot() {
        return RootUtils.isRootDevice();
    }

    public static boolean isVPN() {
        return Tools.isVPN();
    }

    public static boolean isProxy() {
        return Tools.isProxy();
    }

    /**
     * Android ID
     */
    public static String aid() {
        // ANDROID_ID can come back null or empty, and a missing activity throws; both cases return
        // the same fixed marker, so callers never get null or an empty string.
        try {
            String id = Settings.Secure.getString(GameLib.MAIN_ACTIVITY.getContentResolver(), Settings.Secure.ANDROID_ID);
            return TextUtils.isEmpty(id) ? "CAN_NOT_GET_ANDROID_ID" : id;
        } catch (Exception e) {
            return "CAN_NOT_GET_ANDROID_ID";
        }
    }

    public static String googleAdId() {
        try {
            // Any exception from the lookup yields an empty string rather than null.
            return AdvertisingIdClient.getGoogleAdId(GameLib.MAIN_ACTIVITY);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * UMID标识
     */
    public static String umid() {
        return UTDevice.getUtdid(GameLib.MAIN_ACTIVITY);
    }

    /**
     * Returns the SHA-1 digest of the first signing certificate, Base64-encoded without line
     * breaks; a 20-byte digest becomes 28 characters. Returns an empty string when init has not
     * run, and null if the digest or encoding step throws.
     */
    public static String hash() {
        Context context = GameLib.MAIN_ACTIVITY;
        if (context == null) {
            return "";
        }
        String hash = null;
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the first entry of the signatures array is used, even when several are present.
        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // The digest covers the whole DER-encoded certificate, not only its key.
            byte[] publicKey = md.digest(c.getEncoded());
            hash = Base64.encodeToString(publicKey, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hash;
    }

    public static String ver() {
        return verName_verCode()[0];
    }

    public static int ver_code() {
        // Parses the code back from its string form; a failed lookup yields "0", so this returns
        // 0.
        return Integer.parseInt(verName_verCode()[1]);
    }

    /**
     * Returns {versionName, versionCode as text}; versionName "1.2.0" with code 12 gives {"1.2.0",
     * "12"}. Any failure, including a missing activity, is logged and leaves {"", "0"}, which
     * keeps ver_code's parse from failing.
     */
    private static String[] verName_verCode() {
        String verName = "";
        int verCode = 0;
        try {
            PackageInfo pi = GameLib.MAIN_ACTIVITY.getPackageManager()
                    .getPackageInfo(GameLib.MAIN_ACTIVITY.getPackageName(), 0);
            verName = pi.versionName;
            verCode = pi.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return new String[]{verName, String.valueOf(verCode)};
    }

    public static int sdk_int() {
        return Build.VERSION.SDK_INT;
    }

    public static String lang() {
        // Locale.toString joins language and country with an underscore, for example "en_US".
        return GameLib.MAIN_ACTIVITY.getResources().getConfiguration().locale
                .toString();
    }

    public static String dev_fac() {
        return Tools.removeNotAnsii(Build.MANUFACTURER);
    }

    public static String dev_model() {
        return Tools.removeNotAnsii(Build.MODEL);
    }

    public static String os_ver() {
        return "";
    }


    public static String network() {
        return Tools.getNetString(GameLib.MAIN_ACTIVITY);
    }

    public static void copy(String label, String text) {
        ShareUtils.copy(GameLib.MAIN_ACTIVITY, label, text);
    }

    /**
     * Launched from the stored activity, so no new-task flag is needed; startActivity throws
     * ActivityNotFoundException if nothing handles the URI.
     */
    public static void openWebPage(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        GameLib.MAIN_ACTIVITY.startActivity(intent);
    }

    public static Boolean checkAppInstalled(String packageName) {
        return Tools.checkAppInstalled(GameLib.MAIN_ACTIVITY, packageName);
    }

    /******************空函数**********************/

    public static void putString(String key, String value) {

    }


    public static String getString(String key, String sDefaultValue) {
        return "";
    }


    public static void directorInitSuccess() {

    }

    public static boolean needReConnect() {
        return false;
    }

    public static String getFirebaseToken() {
        return "";
    }

    public static void getFirebaseUserInfo() {

    }

    public static void accountKitTokenCheck(String response) {


    }

    public static void showLoading() {


    }

    public static void hideLoading() {


    }

    public static boolean debug() {
        return false;
    }

    public static String channel() {
        return "";
    }

    public static void googleLogin() {

    }

    public static void facebookLogin() {

    }

    public static boolean isNetworkAvailable() {
        return false;
    }

    public static void update(String downloadURL) {

    }

    public static boolean isResume() {
        return false;
    }

    public static void exit() {

    }
}
