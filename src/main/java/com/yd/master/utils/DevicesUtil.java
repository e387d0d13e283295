package com.yd.master.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DevicesUtil {

    /**
     * The device id when READ_PHONE_STATE is granted and the system still gives it, else
     * ANDROID_ID, else "".
     */
    public static String getIMEI(Context context) {
        String id = null;
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (RuntimeException e) {
                // Android 10+ refuses the device id to ordinary apps.
                LogUtil.e("getDeviceId: " + e);
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }
}
