/*
 * Starts the server, builds the splash activity and advances the main looper two seconds, then
 * builds the game activity from the intent the splash started. A polling loop idles the looper,
 * presses the QQ button the first time the login dialog shows, and stops once an exit alert is
 * showing or after 600 rounds. At the end it prints the path of each request the server recorded,
 * then the exit dialog's state and title.
 */
package host;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.Button;

import backend.StubServer;

import com.lib.csmaster.weiget.LoginDialog;
import com.melredor.sdk.Q9377SplashActivity;

import org.egret.launcher.sysgml.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: Robolectric hosts the app from the manifest's Application and the launcher
 * activity, the stand-in server runs on loopback, and the game prints what it receives. The host
 * plays the player's part: it picks QQ in the platform dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame {

    @Test
    public void run() throws Exception {
        StubServer.start();
        Q9377SplashActivity splash = Robolectric.buildActivity(Q9377SplashActivity.class).setup().get();
        // Two seconds of main-looper time lets the splash's posted work run so its next started
        // intent is ready to read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        boolean picked = false;
        // Each round idles the looper and then sleeps 50 ms, giving background work time to post
        // results; 600 rounds caps the wait.
        for (int i = 0; i < 600 && !exitShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The picked flag keeps the QQ button from being pressed a second time if the dialog
            // is still showing on a later round.
            if (!picked && dialog instanceof LoginDialog && dialog.isShowing()) {
                System.out.println("player picks QQ");
                ((Button) dialog.findViewById(dialog.getContext().getResources().getIdentifier(
                        "ysdk_btn_qq", "id", dialog.getContext().getPackageName()))).performClick();
                picked = true;
            }
            Thread.sleep(50);
        }
        for (String request : StubServer.start().requests()) {
            // Only the part before '?' is printed, leaving out the query parameters.
            System.out.println("server got " + request.substring(0, request.indexOf('?')));
        }
        System.out.println("exit dialog shown: " + exitShown() + " "
                + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    private static boolean exitShown() {
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is an AlertDialog subclass, so it is excluded to keep a loading spinner
        // from ending the loop.
        return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
    }
}
