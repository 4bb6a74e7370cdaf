/*
 * Checks the common toast and loading-dialog helpers, analytics event forwarding, the typed
 * preference store and the text and unit helpers. A fresh activity is built for each test.
 * Analytics calls are verified through the lines logged under the UMGameAgent tag, one line per
 * event.
 */
package telvaRel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Tools keeps the preferences of the first context it saw; each test has a new one.
        ReflectionHelpers.setStaticField(Tools.class, "sSharedPreferences", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void messagesAndLoading() {
        // While the activity is live, the toast shows and the loading dialog is returned already
        // showing.
        CommonUtils.Toast(activity, "Level up");
        assertEquals("Level up", ShadowToast.getTextOfLatestToast());
        Dialog dialog = CommonUtils.showLoadingDialog(activity);
        assertTrue(dialog.isShowing());
        // The dialog's content holds one card view, whose second child is the label.
        ViewGroup card = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Loading\u2026", ((TextView) card.getChildAt(1)).getText().toString());

        // After finish, both helpers do nothing visible: no new toast appears, and the dialog
        // returned is not showing.
        activity.finish();
        CommonUtils.Toast(activity, "Too late");
        assertEquals("Level up", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonUtils.showLoadingDialog(activity).isShowing());
    }

    @Test
    public void eventsReachTheAnalyticsAgent() {
        // Each overload logs the event name, followed by the label, map and value it was given,
        // separated by spaces.
        StatisticsUtils.onEvent(activity, EventName.push_click);
        StatisticsUtils.onEvent(activity, EventName.banner_sdk_click, "home");
        StatisticsUtils.onEvent(activity, EventName.launcher_time, Collections.singletonMap("ms", "420"));
        StatisticsUtils.onEventValue(activity, EventName.video_sdk_rewarded, Collections.singletonMap("slot", "2"), 5);
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("UMGameAgent");
        assertEquals(4, events.size());
        assertEquals("push_click", events.get(0).msg);
        assertEquals("banner_sdk_click home", events.get(1).msg);
        assertEquals("launcher_time {ms=420}", events.get(2).msg);
        assertEquals("video_sdk_rewarded {slot=2} 5", events.get(3).msg);
    }

    @Test
    public void settingsStore() {
        // A missing key returns the default, and the default's type selects which kind of value is
        // read and written.
        assertEquals(7, Tools.getByKey(activity, "level", 7));
        Tools.putAndCommitKey(activity, "level", 12);
        Tools.putAndCommitKey(activity, "volume", 0.5f);
        Tools.putAndCommitKey(activity, "played", 90000000000L);
        Tools.putAndCommitKey(activity, "name", "Ann");
        Tools.putAndCommitKey(activity, "muted", true);
        // A null context writes nothing, and reading with a null context returns the default.
        Tools.putAndCommitKey(null, "name", "Bob");
        assertEquals(12, Tools.getByKey(activity, "level", 7));
        assertEquals(0.5f, Tools.getByKey(activity, "volume", 1f), 0f);
        assertEquals(90000000000L, Tools.getByKey(activity, "played", 0L));
        assertEquals("Ann", Tools.getByKey(activity, "name", ""));
        assertTrue(Tools.getByKey(activity, "muted", Boolean.FALSE));
        assertEquals("none", Tools.getByKey(null, "name", "none"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void textHelpers() {
        // The leading space and the trailing non-ASCII character vanish while the inner é becomes
        // a space; null gives an empty string.
        assertEquals("Caf  au lait", Tools.removeNotAnsii(" Caf\u00e9 au lait\u4e2d"));
        assertEquals("", Tools.removeNotAnsii(null));
        assertEquals(15, Tools.dpToPx(activity, 10));
        // Only quiets a warning of Android 9; on other versions it must simply not fail.
        Tools.closeAndroidPDialog();
    }
}
