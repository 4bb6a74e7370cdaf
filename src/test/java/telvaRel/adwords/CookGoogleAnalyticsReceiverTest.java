/*
 * Sends install-referrer broadcasts and checks three results: the value stored under
 * GameLib.KEY_ADWORDS_REFERRER in the default preferences, the strings handed to the listener set
 * on GameLib, and the events logged under the UMGameAgent tag. Each broadcast is followed by
 * idling the main looper, so delivery has finished before the preferences are read.
 */
package telvaRel.adwords;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import telvaRel.GameLib;
import telvaRel.common.Tools;

@RunWith(RobolectricTestRunner.class)
public class CookGoogleAnalyticsReceiverTest {
    private Activity activity;
    /**
     * Every referrer the listener receives, in order; it starts empty for each test because JUnit
     * builds a new instance per test.
     */
    private final List<String> handedOn = new ArrayList<>();

    @Before
    public void setUp() {
        // Tools keeps the preferences of the first context it saw; each test has a new one.
        ReflectionHelpers.setStaticField(Tools.class, "sSharedPreferences", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameLib.init(activity);
        GameLib.setAdwordsListener(new AdwordsListener() {
            @Override
            public void sendAdwords(String referrer) {
                handedOn.add(referrer);
            }
        });
    }

    /**
     * Returns null while nothing has ever been stored.
     */
    private String broadcast(String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        intent.putExtra("referrer", referrer);
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getString(GameLib.KEY_ADWORDS_REFERRER, null);
    }

    @Test
    public void referrerIsReportedStoredAndHandedOn() {
        String referrer = "utm_source=google&utm_medium=cpc&utm_campaign=spring%20sale";
        assertEquals(referrer, broadcast(referrer));
        assertEquals(1, handedOn.size());
        assertEquals(referrer, handedOn.get(0));
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("UMGameAgent");
        assertEquals(1, events.size());
        // The logged event holds the utm parameters as a map in query order, with %20 decoded to a
        // space.
        assertEquals("utm {utm_source=google, utm_medium=cpc, utm_campaign=spring sale}", events.get(0).msg);
    }

    @Test
    public void referrerRules() {
        // An 11-character prefix padded with x up to 1500 characters, longer than the 1024 that
        // are kept.
        StringBuilder longReferrer = new StringBuilder("utm_source=");
        while (longReferrer.length() < 1500) {
            longReferrer.append('x');
        }
        String stored = broadcast(longReferrer.toString());
        // Both the stored value and the value handed on are cut to the first 1024 characters.
        assertEquals(longReferrer.substring(0, 1024), stored);
        assertEquals(stored, handedOn.get(0));

        // An empty referrer is ignored: the stored value is unchanged, the listener is not called
        // and no event is logged.
        assertEquals(stored, broadcast(""));
        assertEquals(1, handedOn.size());
        assertEquals(1, ShadowLog.getLogsForTag("UMGameAgent").size());

        // With no listener the referrer is still stored, and handedOn stays at one entry.
        GameLib.setAdwordsListener(null);
        assertEquals("utm_source=bing", broadcast("utm_source=bing"));
        assertEquals(1, handedOn.size());
    }
}
