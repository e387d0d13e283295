package support;

import android.app.Activity;
import android.os.Looper;

import backend.StubServer;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKListener;
import com.tencent.ysdk.api.YSDKApi;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part for the tests: an activity that sets a recording listener and inits MLSDK, as a
 * game does, with the stand-in server on loopback.
 */
public final class TestGame {

    /** What the game's listener received, as "onResult 4", "onLoginResult {..}", "onLogout". */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static StubServer server;

    private static int mark; // server requests before this test

    private TestGame() {
    }

    /** Resets what earlier tests left in the stand-ins and returns the game activity after MLSDK.init. */
    public static Activity start() {
        server = StubServer.start();
        server.setRelay(false);
        server.setLatestVersion(1);
        server.setRate(10);
        YSDKApi.logout();
        YSDKApi.setPaysForTest(false);
        received.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MLSDK.getInstance().setSDKListener(new MLSDKListener() {
            public void onResult(int code, String msg) {
                received.add("onResult " + code);
            }

            public void onLoginResult(Map<String, String> data) {
                received.add("onLoginResult " + data);
            }

            public void onSwitchAccount() {
                received.add("onSwitchAccount");
            }

            public void onSwitchAccount(Map<String, String> data) {
                received.add("onSwitchAccount " + data);
            }

            public void onLogout() {
                received.add("onLogout");
            }
        });
        MLSDK.getInstance().init(activity);
        settle();
        mark = server.requests().size();
        return activity;
    }

    /** Runs the main looper, while background requests go on, until done is true (15 s at most). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits for the answers of requests already sent: runs the looper until the server is quiet. */
    public static void settle() {
        int[] seen = {-1};
        long[] since = {0};
        await(() -> {
            int n = server.requests().size();
            if (n != seen[0]) {
                seen[0] = n;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 300;
        });
    }

    /** The requests the server got on this path since start(), bodies only. */
    public static List<String> requests(String path) {
        List<String> all = server.requests();
        return all.subList(mark, all.size()).stream().filter(r -> r.startsWith(path + "?"))
                .map(r -> r.substring(path.length() + 1)).toList();
    }
}
