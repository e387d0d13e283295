/*
 * Checks under Robolectric that the app starts as its manifest declares. The test checks the
 * Application type, the SDK params it loads, and the landscape setting they pass on to
 * YdMasterSDK. It then starts the launcher splash as if in a fresh process, checks that it shows
 * its image, and pins down when it hands over to the game activity.
 */
package com.melredor.sdk;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.yd.lib.csmaster.sdk.YdMasterSDK;
import com.yd.lib.csmaster.sdk.YdMasterSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The manifest's Application runs the proxy; the launcher splash opens the game after 2 s. */
    @Test
    public void appStartsFromItsManifest() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MLApplication);
        // MLSDK must hold the same Application object that Robolectric created from the manifest.
        assertEquals(RuntimeEnvironment.getApplication(), MLSDK.getInstance().getApplication());
        assertTrue(MLSDK.getInstance().getSDKParams().getBoolean("Orientation"));
        // The Orientation param read above has to reach the master SDK's config as landscape.
        assertTrue(YdMasterSDK.getInstance().masterConfig.isLandscape());

        // Clearing the static field makes the splash behave as the first one in a new process.
        // With the field set and the task not at root, a splash finishes at once instead.
        Field first = YdMasterSplashActivity.class.getDeclaredField("activity");
        first.setAccessible(true);
        first.set(null, null); // a fresh process: no splash yet
        Q9377SplashActivity splash = Robolectric.buildActivity(Q9377SplashActivity.class).setup().get();
        ImageView image = splash.findViewById(splash.getResources().getIdentifier("iv_splash", "id", splash.getPackageName()));
        assertNotNull(image.getDrawable()); // csmaster_splash_9377's iv_splash shows the splash art

        // Nothing has started after 1900 ms, and after 100 ms more the game activity has started.
        // Together these place the hand-over between 1900 and 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("org.egret.launcher.sysgml.MainActivity", next.getComponent().getClassName());
        // The splash finishes itself after starting the game, so it does not stay behind in the
        // task.
        assertTrue(splash.isFinishing());
    }
}
