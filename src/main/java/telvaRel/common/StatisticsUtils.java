/*
 * Forwards analytics events unchanged to UMGameAgent, by event id alone, with a label, with a map
 * of attributes, or with a map plus an integer value; nothing is stored here.
 */
package telvaRel.common;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;

public class StatisticsUtils {

    public static void onEvent(Context context, String eventId, String label) {
        UMGameAgent.onEvent(context, eventId, label);
    }

    public static void onEvent(Context context, String eventId) {
        UMGameAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        UMGameAgent.onEvent(context, eventId, map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        UMGameAgent.onEventValue(context, eventId, map, value);
    }
}
