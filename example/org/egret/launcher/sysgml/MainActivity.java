/*
 * Runs one full session against MLSDK to exercise its plug-ins. onCreate registers the listener,
 * initialises the SDK with this activity and starts login. A login result submits role data twice
 * and starts a payment. A pay result of either outcome then triggers logout, and the logout
 * callback exits. Every lifecycle override calls the Activity super method first, then hands the
 * same arguments to MLSDK, which passes them on to the channel callback when one is set.
 */
package org.egret.launcher.sysgml;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKListener;
import com.melredor.sdk.MLUserExtraData;

import java.util.HashMap;
import java.util.Map;

/**
 * Example game: listens to MLSDK, logs in, submits role data, pays, logs out and exits.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before init and login because MLSDK forwards results only to a
        // non-null listener; anything reported earlier would be dropped.
        MLSDK.getInstance().setSDKListener(new MLSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                System.out.println("game got onResult: " + code + " " + msg);
                // Codes 10 and 11 are the pay results, so logout follows a payment whether it
                // succeeded or failed; every other code is only printed.
                if (code == 10 || code == 11) {
                    MLSDK.getInstance().getUser().logout();
                }
            }

            @Override
            public void onLoginResult(Map<String, String> data) {
                System.out.println("game got onLoginResult: " + data);
                // Role data goes out as createRole and then enterGame before the payment starts;
                // each call builds a fresh map with the same role fields.
                submitRole("createRole");
                submitRole("enterGame");
                pay();
            }

            @Override
            public void onSwitchAccount() {
                System.out.println("game got onSwitchAccount");
            }

            @Override
            public void onSwitchAccount(Map<String, String> data) {
                System.out.println("game got onSwitchAccount: " + data);
            }

            @Override
            public void onLogout() {
                System.out.println("game got onLogout");
                // Exiting here ends the sequence that the pay result started by calling logout.
                MLSDK.getInstance().getUser().exit();
            }
        });
        // getUser() stays null until init has built the plug-in, so init must run before login,
        // and init in turn reads the params that MLApplication loaded.
        MLSDK.getInstance().init(this);
        MLSDK.getInstance().getUser().login();
    }

    /**
     * Builds the role map with the keys MLUserExtraData carries and hands it to the user plug-in;
     * only eventName differs between the two calls.
     */
    private void submitRole(String eventName) {
        Map<String, String> data = new HashMap<>();
        data.put("eventName", eventName);
        data.put("roleId", "10001");
        data.put("roleName", "勇者");
        data.put("roleLevel", "1");
        data.put("serverId", "1");
        data.put("serverName", "一区");
        // roleCTime is the current time in milliseconds, so the two submissions may carry
        // different values.
        data.put("roleCTime", String.valueOf(System.currentTimeMillis()));
        MLSDK.getInstance().getUser().submitExtraData(new MLUserExtraData(data));
    }

    /**
     * Fills every MLPayParams field except orderID, which toChannelPayExt obtains from the server
     * before paying.
     */
    private void pay() {
        MLPayParams params = new MLPayParams();
        params.setPrice(600);
        params.setRatio(10);
        params.setProductId("gold_60");
        params.setProductName("60元宝");
        params.setRoleId("10001");
        params.setRoleName("勇者");
        params.setRoleLevel(1);
        params.setServerId("1");
        params.setServerName("一区");
        params.setVip("0");
        params.setCoinNum(0);
        Map<String, String> extra = new HashMap<>();
        extra.put("note", "example");
        MLSDK.getInstance().getPay().toChannelPayExt(this, params, extra);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MLSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MLSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MLSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MLSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MLSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MLSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MLSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MLSDK.getInstance().onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MLSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
