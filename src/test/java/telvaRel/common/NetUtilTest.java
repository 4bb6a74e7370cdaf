/*
 * Exercises NetUtil's connectivity checks, Play Store lookups and intents, guarded activity
 * starts, and MD5 and stream helpers under Robolectric. setUp clears the shadow's networks so
 * every test starts offline. connect and installPlayStore then add state step by step, and the
 * assertions compare results before and after. Build.VERSION.SDK_INT is changed for one check and
 * put back in a finally so later tests see 35.
 */
package telvaRel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
    /**
     * Activity that answers market: links; once it is installed, the intents NetUtil builds for
     * the store are expected to target it.
     */
    private static final ComponentName PLAY = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");

    private Activity activity;
    private ShadowConnectivityManager connectivity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.clearAllNetworks();
    }

    /**
     * Registers a network under netId and makes it the active one. Its DetailedState is always
     * CONNECTED, while State follows the flag.
     */
    private NetworkInfo connect(int netId, int type, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        connectivity.addNetwork(ShadowNetwork.newInstance(netId), info);
        connectivity.setActiveNetworkInfo(info);
        return info;
    }

    private void installPlayStore() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = PLAY.getPackageName();
        // A fixed install time, so getFirstInstallTime has a known value to return.
        pi.firstInstallTime = 1500000000000L;
        shadowOf(activity.getPackageManager()).installPackage(pi);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(PLAY);
        // A VIEW filter on the market scheme, so market: links resolve to PLAY.
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(PLAY, market);
    }

    @Test
    public void networkAvailability() {
        assertFalse(NetUtil.isNetworkAvailable(activity));
        assertFalse(NetUtil.hasNetWork(activity));
        // A connected VPN counts for hasNetWork but not for isNetworkAvailable; Wi-Fi counts for
        // both.
        connect(7, ConnectivityManager.TYPE_VPN, true);
        assertFalse(NetUtil.isNetworkAvailable(activity));
        assertTrue(NetUtil.hasNetWork(activity));
        connect(8, ConnectivityManager.TYPE_WIFI, true);
        assertTrue(NetUtil.isNetworkAvailable(activity));
        // A null context gives false rather than an exception.
        assertFalse(NetUtil.isNetworkAvailable(null));

        // Below API 21: Wi-Fi not connected and no mobile radio.
        connectivity.clearAllNetworks();
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Forces the pre-21 code path for this one check; the finally puts back 35 so a failure
        // cannot leak into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            assertFalse(NetUtil.hasNetWork(activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void playStoreLinks() {
        // With no store package each lookup gives its empty result: false, 0 or null.
        assertFalse(NetUtil.isInstallPlay(activity));
        assertEquals(0, NetUtil.getFirstInstallTime(activity, PLAY.getPackageName()));
        assertNull(NetUtil.createPackageContext(activity, PLAY.getPackageName()));
        assertNull(NetUtil.openAppInPlay(activity, "com.foo.game"));
        assertNull(NetUtil.openSearchInPlay(activity, "chess", true));

        // The referrer tag is made from the calling app's package.
        Context game = new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.foo.game";
            }
        };
        // The wrapper's package com.foo.game yields utm_source=foo_game, URL-encoded as
        // utm_source%3Dfoo_game. With false, an intent is returned even though the store is
        // absent, and it names no component.
        Intent unpinned = NetUtil.openAppInPlay(game, "com.bar.puzzle", false);
        assertNull(unpinned.getComponent());
        assertEquals("market://details?id=com.bar.puzzle&referrer=utm_source%3Dfoo_game", unpinned.getDataString());

        installPlayStore();
        connect(8, ConnectivityManager.TYPE_WIFI, true);
        assertTrue(NetUtil.isInstallPlay(activity));
        // An empty package name counts as not installed.
        assertFalse(NetUtil.isInstalledPackage(activity, ""));
        assertEquals(1500000000000L, NetUtil.getFirstInstallTime(activity, PLAY.getPackageName()));
        assertNotNull(NetUtil.createPackageContext(activity, PLAY.getPackageName()));

        // An empty package name falls back to the calling app's own package.
        Intent own = NetUtil.openAppInPlay(activity, "");
        assertEquals("market://details?id=test.demo.ads.com.cookmodule", own.getDataString());
        assertEquals(PLAY, own.getComponent());
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
        // activity.
        assertTrue((own.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent search = NetUtil.openSearchInPlay(activity, "chess", true);
        // The search link targets the apps category and passes the query as q.
        assertEquals("market://search?c=apps&q=chess", search.getDataString());
        assertEquals(PLAY, search.getComponent());
    }

    @Test
    public void safeStartsSwallowFailures() {
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com"));
        // A null intent is ignored without an exception and records nothing.
        NetUtil.safe2StartActivity(activity, null);
        NetUtil.safe2StartActivity(activity, page);
        assertEquals(page, shadowOf(activity).getNextStartedActivity());
        NetUtil.safe2StartActivityForResult(activity, page, 5);
        assertEquals(5, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(activity).clearNextStartedActivities();

        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. The safe2 methods must swallow that, so no start is recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        NetUtil.safe2StartActivity(activity, new Intent("no.such.ACTION"));
        NetUtil.safe2StartActivityForResult(activity, new Intent("no.such.ACTION"), 6);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void digestsAndStreams() throws Exception {
        // The lowercase 32-character MD5 hex of "abc".
        assertEquals("9098b617171e5464c43a69093fed6963", NetUtil.getMD5String("abc"));
        assertTrue(NetUtil.checkPassword("abc", "9098b617171e5464c43a69093fed6963"));
        assertFalse(NetUtil.checkPassword("abd", "9098b617171e5464c43a69093fed6963"));

        File file = File.createTempFile("md5", ".txt");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes(StandardCharsets.US_ASCII));
        out.close();
        assertEquals("9098b617171e5464c43a69093fed6963", NetUtil.getFileMD5String(file));

        StringBuilder text = new StringBuilder();
        // Builds at least 3000 characters, each line ended by a newline; the result must match
        // exactly, newlines included.
        while (text.length() < 3000) {
            text.append("line ").append(text.length()).append('\n');
        }
        // getBytes uses the default charset; the text is plain ASCII, so that charset does not
        // change it.
        assertEquals(text.toString(), NetUtil.inputStream2String(
                new ByteArrayInputStream(text.toString().getBytes())));
    }
}
