package telvaRel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    private static final ComponentName IMAGE = new ComponentName(ShareUtils.PACKAGE_NAME_WHATSAPP, "com.whatsapp.ImageShare");
    private static final ComponentName TEXT = new ComponentName(ShareUtils.PACKAGE_NAME_WHATSAPP, "com.whatsapp.TextShare");

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo pi = new PackageInfo();
        pi.packageName = ShareUtils.PACKAGE_NAME_WHATSAPP;
        shadowOf(activity.getPackageManager()).installPackage(pi);
        addShareActivity(TEXT, "text/plain");
        addShareActivity(IMAGE, "image/*");
    }

    /**
     * Registers an activity of the installed package with an ACTION_SEND filter for the given MIME
     * type.
     */
    private void addShareActivity(ComponentName component, String type) throws Exception {
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, new IntentFilter(Intent.ACTION_SEND, type));
    }

    /**
     * Checks the wrapper every share starts: an ACTION_CHOOSER intent started with REQUEST_CODE
     * and titled "CookModule".
     */
    private Intent sharedIntent(ShadowActivity.IntentForResult started) {
        assertEquals(ShareUtils.REQUEST_CODE, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals("CookModule", started.intent.getStringExtra(Intent.EXTRA_TITLE));
        return started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void textShareOpensAChooser() {
        assertTrue(ShareUtils.doShare(activity, null, "Play with me"));
        Intent send = sharedIntent(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Play with me", send.getStringExtra(Intent.EXTRA_TEXT));
        // With no target package the component stays unset, so the chooser can list every handler
        // of text/plain.
        assertNull(send.getComponent());

        assertTrue(ShareUtils.doShare(activity, ShareUtils.PACKAGE_NAME_WHATSAPP, "Join"));
        send = sharedIntent(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Join", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(IMAGE, send.getComponent());

        // A package with no share activity, or a null activity, makes doShare return false, and
        // queryShareIntent gives null for that package.
        assertFalse(ShareUtils.doShare(activity, "com.no.share", "Join"));
        assertFalse(ShareUtils.doShare(null, null, "Join"));
        assertNull(ShareUtils.queryShareIntent(activity, "com.no.share"));
    }

    @Test
    public void shareCountsAsDoneAfterThreeAndAHalfSeconds() {
        // The flag turns true between 3400 and 3500 ms after doShare.
        ShareUtils.doShare(activity, null, "Play with me");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertFalse(ShareUtils.isSuccessToShare());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShareUtils.isSuccessToShare());

        // A new share sets the flag back to false at once.
        ShareUtils.doShare(activity, null, "Again");
        assertFalse(ShareUtils.isSuccessToShare());
        // recycle cancels the pending timer, so the flag is still false after five idle seconds.
        ShareUtils.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(ShareUtils.isSuccessToShare());

        // startShare alone starts the 3500 ms timer again.
        ShareUtils.startShare();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(ShareUtils.isSuccessToShare());
    }
}
