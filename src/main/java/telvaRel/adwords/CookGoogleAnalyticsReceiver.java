/*
 * Handles an install-referrer broadcast: when a non-empty referrer extra arrives it reports its
 * utm parameters and logs every extra, stores the referrer, capped at 1024 characters, under
 * GameLib.KEY_ADWORDS_REFERRER, then hands it to GameLib.adwordsListener if one is set. The
 * reporting and logging step sits in a try whose failures are ignored, so storing and the callback
 * still happen.
 */
package telvaRel.adwords;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import telvaRel.GameLib;
import telvaRel.common.EventName;
import telvaRel.common.StatisticsUtils;
import telvaRel.common.Tools;

public class CookGoogleAnalyticsReceiver extends BroadcastReceiver {
    public static String extra_referrer = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(extra_referrer)) {
            String referrer = intent.getStringExtra(extra_referrer);
            if (!TextUtils.isEmpty(referrer)) {
                // 引用信息都在referrer中
                try {

                    sendToUmeng(context, referrer);
                    if (intent.getExtras() != null) {
                        Set<String> keys = intent.getExtras().keySet();
                        for (String s : keys) {
                            String value;
                            // From KITKAT on any extra is logged through toString; before that the
                            // value is cast to String. A non-String extra there, or a null value
                            // on either path, throws, and the catch ends the logging loop early.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                value = intent.getExtras().get(s).toString();
                            } else {
                                value = (String) intent.getExtras().get(s);
                            }
                            if (!TextUtils.isEmpty(value)) {
                                Log.v("INSTALL_REFERRER_Extra_" + s, value);
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // A 2000-character referrer keeps characters 0 to 1023; the same cut value is both
                // stored and passed to the listener.
                if (referrer.length() > 1024) {
                    referrer = referrer.substring(0, 1024);
                }

                Tools.putAndCommitKey(context, GameLib.KEY_ADWORDS_REFERRER, referrer);
                if (GameLib.adwordsListener != null) {
                    GameLib.adwordsListener.sendAdwords(referrer);
                }
            }
        }
    }

    private void sendToUmeng(Context context, String referrer) {
        // Appending the referrer as a query string lets Uri.getQueryParameter decode it: a
        // referrer of utm_source=a&utm_medium=b yields utm_source=a and utm_medium=b.
        Uri url = Uri.parse("https://play.google.com/store/apps/details?id= test.demo.ads.com.cookmodule&" + referrer);
        String[] categories = new String[]{
                "utm_source",
                "utm_medium",
                "utm_term",
                "utm_content",
                "utm_campaign",
        };
        // LinkedHashMap keeps the keys in the order of categories. Absent or empty parameters are
        // left out, so the map can be empty, and it is still sent to StatisticsUtils.onEvent under
        // EventName.utm.
        Map<String, String> data = new LinkedHashMap<>();
        for (String s : categories) {
            queryParameter(url, s, data);
        }

        for (Map.Entry<String, String> entry : data.entrySet()) {
            Log.v("INSTALL_REFERRER_utm", entry.getKey() + "=" + entry.getValue());
        }
        StatisticsUtils.onEvent(context, EventName.utm, data);
    }

    private void queryParameter(Uri url, String key, Map<String, String> data) {
        String value = url.getQueryParameter(key);
        if (!TextUtils.isEmpty(value)) {
            data.put(key, value);
        }
    }


}
