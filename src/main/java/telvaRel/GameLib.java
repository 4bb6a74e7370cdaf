/*
 * Keeps process-wide static state for the library: the activity handed to init with its class, and
 * the listener told about install referrers. GameTools dereferences MAIN_ACTIVITY, so init must
 * run before those helpers are used.
 */
package telvaRel;

import android.app.Activity;

import telvaRel.adwords.AdwordsListener;

public class GameLib {
    public static final String KEY_ADWORDS_REFERRER = "KEY_ADWORDS_REFERRER";
    public static final String KEY_FACEBOOK_UID = "KEY_FACEBOOK_UID";
    public static final String LAUNCHER_TYPE = "LAUNCHER_TYPE";
    public static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";
    public static Activity MAIN_ACTIVITY;
    public static Class mainActivityClass;
    public static AdwordsListener adwordsListener;

    public static void init(Activity activity) {
        MAIN_ACTIVITY = activity;
        mainActivityClass = activity.getClass();
    }

    public static void setAdwordsListener(AdwordsListener adwordsListener) {
        GameLib.adwordsListener = adwordsListener;
    }

}
