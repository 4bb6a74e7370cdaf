/*
 * Static helpers for connectivity checks, package lookups, store intents, stream reading and MD5
 * hex digests. Connectivity has two variants: isNetworkAvailable also requires an available active
 * network and ignores VPN links on API 21+, while hasNetWork accepts any connected network. The
 * store-intent builders call isNetworkAvailable when netCheck is set and return null offline,
 * which safe2StartActivity accepts. Every MD5 method shares the one static digest built in the
 * static block, and each ends with digest(), which resets it for the next call.
 */
package telvaRel.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class NetUtil {

    /**
     * Store package name; the intent builders target an activity from this package whenever one
     * resolves.
     */
    private final static String PLAY_PACKAGENAME = "com.android.vending";
    /**
     * The search query is appended without escaping.
     */
    private static final String PLAY_SEARCH_PAGE = "market://search?c=apps&q=";
    public static final String PLAY_DETAILS_PACK_PREFIX = "market://details?id=";

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }

        if (!activeNetworkInfo.isAvailable()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] allNetworks = connectivityManager.getAllNetworks();
            for (Network allNetwork : allNetworks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(allNetwork);
                if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo == null) {
                return false;
            }

            for (NetworkInfo networkInfo : allNetworkInfo) {
                if (networkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasNetWork(Context context) {
        // Before API 21 only the Wi-Fi and mobile types are queried, and a connection on either
        // returns true. On API 21+ every network, a VPN included, counts once it reports
        // connected. A missing ConnectivityManager gives false; a null context is not handled
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo wifi = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo gprs = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifi != null && wifi.isConnected()) {
                    return true;
                } else if (gprs != null && gprs.isConnected()) {
                    return true;
                } else if (wifi != null && wifi.isConnected() && gprs.isConnected()) {
                    return true;
                } else if (wifi != null && wifi.isConnected() && !gprs.isConnected()) {
                    return true;
                } else if ((wifi == null || !wifi.isConnected()) && gprs != null && gprs.isConnected()) {
                    return true;
                }
            }
        } else {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                Network[] allNetworks = connectivityManager.getAllNetworks();
                for (int i = 0; i < allNetworks.length; i++) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(allNetworks[i]);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isInstallPlay(Context context) {
        return isInstalledPackage(context, PLAY_PACKAGENAME);
    }

    public static boolean isInstalledPackage(Context context, String packageName) {
        // A null context or an empty name returns false without a lookup.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that
            // exception is how absence is detected.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns a Context for another installed package opened with CONTEXT_IGNORE_SECURITY, or null
     * when the context is null, the package is missing or its resources are not found.
     */
    public static Context createPackageContext(Context context, String packageName) {
        Context rawContext = null;
        try {
            rawContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (NullPointerException e) {
            rawContext = null;
        } catch (PackageManager.NameNotFoundException e2) {
            rawContext = null;
        } catch (Resources.NotFoundException re) {
            rawContext = null;
        }
        return rawContext;
    }

    /**
     * Returns the package's first install time in milliseconds since the epoch, or 0 when the
     * package is not installed.
     */
    public static long getFirstInstallTime(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Any exception from the launch, such as ActivityNotFoundException, is swallowed so the caller
     * sees no error. A null intent does nothing, which matches the null the store builders return
     * when offline.
     */
    public static void safe2StartActivity(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            context.startActivity(intent);
        } catch (Exception exception) {

        }
    }

    /**
     * Same contract as safe2StartActivity, but the launch reports back with requestCode.
     */
    public static void safe2StartActivityForResult(Activity context, Intent intent, int requestCode) {
        if (intent == null) {
            return;
        }

        try {
            context.startActivityForResult(intent, requestCode);
        } catch (Exception exception) {

        }
    }

    /**
     * Checks the network first, so this returns null while offline.
     */
    public static Intent openAppInPlay(Context context, String packName) {
        return openAppInPlay(context, packName, true);
    }

    /**
     * Builds a market search intent with packName as the query, or returns null when netCheck is
     * on and isNetworkAvailable fails. The flags start it in a new task and clear activities
     * stacked above an existing instance.
     */
    public static Intent openSearchInPlay(Context context, String packName, boolean netCheck) {
        if (netCheck && !isNetworkAvailable(context)) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_SEARCH_PAGE + packName));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // If an activity from PLAY_PACKAGENAME resolves the intent, the intent is aimed at it
        // explicitly so no chooser appears; otherwise it stays implicit and any handler of market
        // URIs may take it.
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveList = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo task : resolveList) {
            if (TextUtils.equals(task.activityInfo.applicationInfo.packageName, PLAY_PACKAGENAME)) {
                ActivityInfo activityInfo = task.activityInfo;
                intent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
                break;
            }
        }
        return intent;
    }

    public static Intent openAppInPlay(Context context, String packName, boolean netCheck) {
        if (netCheck && !isNetworkAvailable(context)) {
            return null;
        }
        String pkg = context.getPackageName();
        String s = "";
        // The first four characters of our own package name are dropped, then dots become
        // underscores: com.example.game gives example_game. A name of four characters or fewer is
        // used whole.
        if (pkg.length() > 4) {
            s = pkg.substring(4, pkg.length());
        } else {
            s = pkg;
        }

        s = s.replace('.', '_');
        packName = TextUtils.isEmpty(packName) ? context.getPackageName() : packName + "&referrer=utm_source%3D" + s;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(PLAY_DETAILS_PACK_PREFIX + packName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Same targeting as openSearchInPlay: prefer the store's own activity, otherwise leave the
        // intent implicit.
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveList = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo task : resolveList) {
            if (TextUtils.equals(task.activityInfo.applicationInfo.packageName, PLAY_PACKAGENAME)) {
                ActivityInfo activityInfo = task.activityInfo;
                intent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
                break;
            }
        }

        return intent;
    }

    /**
     * Decodes the stream with the platform default charset, reading 1024 characters at a time.
     */
    public static String inputStream2String(InputStream inStream) {
        InputStreamReader isr = new InputStreamReader(inStream);
        BufferedReader br = new BufferedReader(isr);
        int readLength;
        char[] c = new char[1024];
        StringBuilder sb = new StringBuilder("");
        try {
            // read returns -1 at end of stream, which ends the loop; an IOException stops reading
            // silently, and whatever was read before it is returned.
            while ((readLength = br.read(c)) > 0) {
                sb.append(c, 0, readLength);
            }
        } catch (IOException e) {
        } finally {
            try {
                if (br != null) {
                    br.close();
                    br = null;
                }
                if (isr != null) {
                    isr.close();
                    isr = null;
                }
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }


    /**
     * Single MD5 instance shared by all hashing methods; it stays null if the runtime has no MD5
     * provider.
     */
    protected static MessageDigest messagedigest = null;

    static {
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsaex) {
            nsaex.printStackTrace();
        }
    }

    /**
     * 获得msg的MD5字符串
     */
    public static String getMD5String(String msg) {
        // Encodes the text with the platform default charset before hashing.
        return getMD5String(msg.getBytes());
    }

    /**
     * 验证口令是否合法
     */
    public static boolean checkPassword(String s, String md5Password) {
        // md5Password must be the lowercase 32-character hex form that bufferToHex produces; an
        // uppercase hash never matches.
        String s2 = NetUtil.getMD5String(s);
        return s2.equals(md5Password);
    }

    /**
     * 获得文件的md5值
     */
    public static String getFileMD5String(File file) throws IOException {
        InputStream fis = new FileInputStream(file);

        // The file is fed to the shared digest in 1024-byte chunks, and the stream is closed in
        // every case.
        byte[] buffer = new byte[1024];
        int numRead = 0;
        try {
            while ((numRead = fis.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, numRead);
            }
        } catch (IOException e) {
            // Resetting drops the partial file data from the shared digest so the next call starts
            // clean; the exception is then rethrown to the caller.
            messagedigest.reset();
            throw e;
        } finally {
            fis.close();
        }
        return bufferToHex(messagedigest.digest());
    }

    public static String getMD5String(byte[] bytes) {
        // digest() returns the 16-byte hash and resets the shared instance, so consecutive calls
        // do not mix their inputs.
        messagedigest.update(bytes);
        return bufferToHex(messagedigest.digest());
    }

    private static String bufferToHex(byte bytes[]) {
        return bufferToHex(bytes, 0, bytes.length);
    }

    private static String bufferToHex(byte[] data, int offset, int len) {
        // Two characters per byte, so a 16-byte MD5 becomes 32 characters.
        StringBuffer sb = new StringBuffer(len * 2);
        int end = offset + len;
        for (int i = offset; i < end; i++) {
            appendHexPair(data[i], sb);
        }
        return sb.toString();
    }

    private static void appendHexPair(byte b, StringBuffer sb) {
        // The byte is promoted to a sign-extended int, and masking with 0xf0 removes the extra
        // bits: byte 0xAF (-81) gives a high nibble of 10, which maps to 'a', and a low nibble of
        // 15, which maps to 'f'.
        char c0 = hexDigits[(b & 0xf0) >> 4];
        char c1 = hexDigits[b & 0xf];
        sb.append(c0);
        sb.append(c1);
    }

    /**
     * Lowercase digits, which is why checkPassword needs a lowercase hash.
     */
    protected static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
}
