/*
 * Runs GameTools' static helpers under Robolectric against a fresh activity that is passed to
 * GameLib.init before each test. Each test sets one piece of shadowed state, such as settings,
 * package signatures, a bound service, build fields, network info, proxy properties or launcher
 * activities. It then checks the value or side effect the helper gives. Where a helper must run
 * off the main thread or post to it, a worker thread is used and the main looper is idled so that
 * the posted work runs.
 */
package telvaRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GameToolsTest {
    /**
     * Base64 of a DER certificate, installed as the app's signature so that hash() has fixed
     * input.
     */
    private static final String CERT = "MIIBdjCCARugAwIBAgIUNHxj3x3BBMq5gZd3LJ1K99g3rNIwCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEZ2FtZTAgFw0yNjEyMTgwMTQ1MDRaGA8yMTI2MTEyNDAxNDUwNFowDzENMAsGA1UEAwwEZ2FtZTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABId0a3gUiLLelWYo6eKIOhoX81XtHL+6cBm5C/kPTa1P53YdnmOTUohrP01YRi/SXoDQbXy658X4OgSZmLAESLWjUzBRMB0GA1UdDgQWBBSPQuPVhoXFQFOcTje1Dj7Lp+r74TAfBgNVHSMEGDAWgBSPQuPVhoXFQFOcTje1Dj7Lp+r74TAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0kAMEYCIQD5IsKObhxEz+QjYx/4+dJ5MF5MeAzmQgupyPy0dyy0zgIhAIejeE3+rJOZnh0bcWf1U5qx2JGdOuBf6V0zB6Bvl9dH";

    private Activity activity;

    @Before
    public void setUp() {
        // setup() moves the activity through create, start and resume, so it can start activities
        // and show toasts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameLib.init(activity);
    }

    @Test
    public void deviceIdsComeFromTheDevice() throws Exception {
        // Before any ANDROID_ID is stored, aid() returns this fixed text instead of null or an
        // empty string.
        assertEquals("CAN_NOT_GET_ANDROID_ID", GameTools.aid());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", GameTools.aid());

        // umid must be non-empty and must give the same value on a second call.
        String umid = GameTools.umid();
        assertFalse(umid.isEmpty());
        assertEquals(umid, GameTools.umid());

        // Replaces the signatures in the shadow package manager's own PackageInfo for this app,
        // which is where hash() reads them.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[]{new Signature(Base64.decode(CERT, Base64.DEFAULT))};
        // SHA-1 of the certificate as openssl computes it.
        assertEquals("YtY/TBwXGrPTyOqJ3jI/OM8K5Ls=", GameTools.hash());
    }

    @Test
    public void googleAdIdAsksPlayServicesOffTheMainThread() throws Exception {
        // The same descriptor AdvertisingIdClient writes as its interface token; enforceInterface
        // throws if the two differ.
        final String token = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
        Binder playServices = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(token);
                reply.writeNoException();
                // Only code 1 gets the id and any other code gets an empty string, so a wrong
                // transaction code shows up as a failed equality.
                reply.writeString(code == 1 ? "38400000-8cf0-11bd-b23e-10b96e40000d" : "");
                return true;
            }
        };
        // Any bindService whose intent resolves to this component receives playServices as its
        // binder.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), playServices);

        // This call runs on the main thread, where AdvertisingIdClient throws before binding;
        // googleAdId answers it with an empty string.
        assertEquals("", GameTools.googleAdId());

        final AtomicReference<String> id = new AtomicReference<>();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                id.set(GameTools.googleAdId());
            }
        });
        worker.start();
        // The worker blocks until onServiceConnected runs, and that only happens when the main
        // looper is idled. Alternating idle() with 10 ms joins lets the connection through while
        // the worker waits.
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", id.get());
        // Exactly one connection was unbound. The main-thread call threw before it bound anything,
        // and the worker's call unbound in its finally.
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void appAndDeviceInfo() {
        // These values come from the test build's manifest and from Robolectric's default SDK
        // level and locale.
        assertEquals("1.0", GameTools.ver());
        assertEquals(1, GameTools.ver_code());
        assertEquals(35, GameTools.sdk_int());
        assertEquals("en_US", GameTools.lang());
        // The non-ASCII characters are there to be removed. The trailing one on the manufacturer
        // leaves nothing, while the é in the model turns into a space, giving "M  2".
        ShadowBuild.setManufacturer("Xiaomi\u4e2d");
        ShadowBuild.setModel("M\u00e9 2");
        assertEquals("Xiaomi", GameTools.dev_fac());
        assertEquals("M  2", GameTools.dev_model());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi reports "wifi". A mobile network reports its extra info, and the result is
        // "unknown" when that extra is null or no network is active.
        assertEquals("wifi", GameTools.network());
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("cmnet");
        shadowOf(cm).setActiveNetworkInfo(mobile);
        assertEquals("cmnet", GameTools.network());
        shadowOf(mobile).setExtraInfo(null);
        assertEquals("unknown", GameTools.network());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("unknown", GameTools.network());
    }

    @Test
    public void riskChecks() throws Exception {
        // Setting the build tags to test-keys is enough for isRoot to report true here.
        ShadowBuild.setTags("test-keys");
        assertTrue(GameTools.isRoot());

        // The expected VPN state is worked out from the real interfaces of the machine running the
        // test, using the same name rules (ppp, tun0, tap).
        boolean tunnel = false;
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            String name = ni.getName();
            tunnel |= name.contains("ppp") || name.equals("tun0") || name.contains("tap");
        }
        assertEquals(tunnel, GameTools.isVPN());

        // The proxy host properties the JVM may already carry are cleared so the first check
        // starts with no proxy. They are restored afterwards so other tests see the original
        // values.
        String[] keys = {"http.proxyHost", "https.proxyHost", "ftp.proxyHost", "socksProxyHost"};
        String[] saved = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            saved[i] = System.clearProperty(keys[i]);
        }
        try {
            assertFalse(GameTools.isProxy());
            System.setProperty("https.proxyHost", "localhost");
            assertTrue(GameTools.isProxy());
        } finally {
            for (int i = 0; i < keys.length; i++) {
                // clearProperty returned null for keys that were unset, so those keys are cleared
                // again; setProperty would throw on a null value.
                if (saved[i] == null) System.clearProperty(keys[i]);
                else System.setProperty(keys[i], saved[i]);
            }
        }
    }

    @Test
    public void toastFromAnyThread() throws Exception {
        // toast is called from a plain thread, so it must post to the main looper; idle() runs
        // that work before the check.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                GameTools.toast("Saved");
            }
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyPutsTheContentOnTheClipboard() {
        // copy both fills the primary clip with its first argument and shows its second argument
        // as a toast.
        GameTools.copy("INVITE42", "Copied");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE42", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openPagesAndApps() throws Exception {
        GameTools.openWebPage("https://example.com/news");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/news", started.getDataString());

        // An installed package alone is not enough. checkAppInstalled stays false until the
        // package also has an activity with a MAIN/LAUNCHER filter.
        assertFalse(GameTools.checkAppInstalled("com.other.game"));
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.other.game";
        shadowOf(activity.getPackageManager()).installPackage(pi);
        assertFalse(GameTools.checkAppInstalled("com.other.game"));
        ComponentName main = new ComponentName("com.other.game", "com.other.game.Main");
        ActivityInfo info = shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        assertTrue(GameTools.checkAppInstalled("com.other.game"));
    }
}
