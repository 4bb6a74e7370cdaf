/*
 * Launches share intents for text, or for an image with optional text, through a system chooser,
 * either aimed at one installed package or left open, and copies text to the clipboard. Each
 * launch clears the static mSuccessToShare flag and posts a runnable on a shared Handler that sets
 * it true 3500 ms later. isSuccessToShare therefore reports only whether that delay has elapsed,
 * not what the target app did. startShare first cancels any pending runnable through recycle, so
 * only the latest share's timer stays live, and all of this state is shared by every caller.
 */
package telvaRel.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

import test.demo.ads.com.cookmodule.R;

/**
 * 分享
 *
 */
public class ShareUtils {
    public static final String PACKAGE_NAME_WHATSAPP = "com.whatsapp";
    public static final String PACKAGE_NAME_FB = "com.facebook.katana";
    private static final String SHARE_TYPE_TEXT = "text/plain";
    private static final String SHARE_TYPE_IMAGE = "image/*";
    public static final int REQUEST_CODE = 10,
            WEB_REQUEST_CODE = 11;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first
     * initializes this class, and that thread must have one.
     */
    private static final Handler HANDLER = new Handler();
    private static boolean mSuccessToShare;
    private static Runnable runnable;
    private static Thread mQueryCurrentAppThread;

    /**
     * 复制文本到剪切板
     *
     * @param context          context
     * @param content          要复制的东西
     * @param hintWhenComplete 复制提示语
     */
    public static void copy(Context context, String content, String hintWhenComplete) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", content);
        // If the clipboard service is unavailable, nothing is copied and no toast is shown.
        if (cm != null) {
            cm.setPrimaryClip(clipData);
            if (!TextUtils.isEmpty(hintWhenComplete)) {
                Toast.makeText(context, hintWhenComplete, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 文本分享
     *
     * @param activity
     * @param pkgName
     * @param text     分享文本
     * @return
     */
    public static boolean doShare(Activity activity, String pkgName, String text) {
        if (activity == null) {
            return false;
        }
        Intent shareIntent = null;
        // With a package name, the intent comes from queryShareIntent, which yields null when that
        // package has no matching send activity, and the method then returns false.
        if (pkgName != null) {
            shareIntent = queryShareIntent(activity, pkgName);
        } else {
            shareIntent = getShareIntent(activity, SHARE_TYPE_TEXT);
        }
        if (shareIntent == null)
            return false;
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is titled with app_name, and its result comes back under REQUEST_CODE; the
        // success timer starts only after the launch.
        activity.startActivityForResult(Intent.createChooser(shareIntent,
                activity.getText(R.string.app_name)), REQUEST_CODE);
        resetShareResult(activity);
        return true;
    }

    /**
     * 图片+文本分享
     *
     * @param activity
     * @param pkgName
     * @param text      分享文本
     * @param imagePath 图片文件路径
     * @return
     */
    private static boolean doPicShare(Activity activity, String pkgName, String text, String imagePath) {
        // Returns false, without launching anything, for a null activity, an empty path, a missing
        // file, or an image that cannot be turned into a Uri.
        if (activity == null) {
            return false;
        }
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        final File imgFile = new File(imagePath);
        if (!imgFile.exists()) {
            return false;
        }
        Log.v("funnyshare", "shareUtils img路径： " + imgFile.getAbsolutePath());
        Uri imgUri = null;
        try {
            // From API 24 a content Uri from FileProvider with authority packageName + ".provider"
            // is used, and earlier a file Uri; if getUriForFile throws, imgUri stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imgUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imgFile);
            } else {
                imgUri = Uri.fromFile(imgFile);
            }
        } catch (Exception e) {
            //ignore
        }


        if (imgUri == null) {
            Log.v("funnyshare", "shareUtils img路径： =null");
            return false;
        }

        Intent shareIntent = null;
        if (pkgName != null) {
            shareIntent = queryShareIntent(activity, pkgName);
        } else {
            shareIntent = new Intent(Intent.ACTION_VIEW);
        }
        if (shareIntent == null) {
            return false;
        }
        shareIntent.setType(SHARE_TYPE_IMAGE);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
        if (!TextUtils.isEmpty(text)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        activity.startActivityForResult(Intent.createChooser(shareIntent,
                activity.getText(R.string.app_name)), REQUEST_CODE);
        resetShareResult(activity);
        return true;
    }

    /**
     * 重置分享结果，并在3.5秒后标记为分享成功
     *
     * @param activity
     */
    private static void resetShareResult(final Activity activity) {
        // Clears the flag and restarts the timer.
        mSuccessToShare = false;
        startShare();
    }

    /**
     * Builds an ACTION_SEND intent of the given MIME type, with subject and title set to app_name
     * and the new-task flag set.
     */
    private static Intent getShareIntent(Context context, String type) {
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType(type);
        textIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        textIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.app_name));
        textIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return textIntent;
    }


    public static Intent queryShareIntent(Context context, String pkgName) {

        Intent textIntent = getShareIntent(context, SHARE_TYPE_TEXT);
        List<ResolveInfo> tempList = context.getPackageManager().queryIntentActivities(textIntent, 0);

        Intent viewIntent = getShareIntent(context, SHARE_TYPE_IMAGE);
        List<ResolveInfo> viewIntentList = context.getPackageManager().queryIntentActivities(viewIntent, 0);
        viewIntentList.addAll(tempList);

        for (ResolveInfo resolveInfo : viewIntentList) {
            final ActivityInfo activity = resolveInfo.activityInfo;
            if (TextUtils.equals(pkgName, activity.packageName)) {
                Intent intent = null;
                if (TextUtils.equals(pkgName, ShareUtils.PACKAGE_NAME_FB)) {
                    intent = getShareIntent(context, SHARE_TYPE_TEXT);
                } else {
                    intent = new Intent(textIntent);
                }
                intent.setComponent(new ComponentName(activity.applicationInfo.packageName,
                        activity.name));
                return intent;
            }
        }
        return null;
    }

    /**
     * False at first and right after each share; true once 3500 ms pass after the latest
     * startShare without recycle cancelling it.
     */
    public static boolean isSuccessToShare() {
        return mSuccessToShare;
    }

    public static void startShare() {
        recycle();
        runnable = new Runnable() {
            @Override
            public void run() {
                mSuccessToShare = true;
            }
        };
        HANDLER.postDelayed(runnable, 3500);
    }

    /**
     * Cancels only the pending timer and leaves the flag as it is, so a call before the delay
     * keeps it false.
     */
    public static void recycle() {
        if (runnable != null) {
            HANDLER.removeCallbacks(runnable);
            runnable = null;
        }
    }
}
