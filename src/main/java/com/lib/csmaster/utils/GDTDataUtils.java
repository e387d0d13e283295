/*
 * Loads the GDT settings from the assets file sdk.properties, initializes GDTAction, and logs
 * events, each step gated on the switch value being exactly "true". init must run first: the other
 * methods read the static configInfo without a null check and throw NullPointerException if it is
 * unset. A missing properties file yields an empty id and secret and a null switch, which leaves
 * every event off.
 */
package com.lib.csmaster.utils;

import android.content.Context;
import android.util.Log;

import com.lib.csmaster.entity.GDTConfigInfo;
import com.qq.gdt.action.GDTAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTDataUtils {
    private static GDTConfigInfo configInfo;

    public static void init(Context activity) {
        configInfo = getConfigInfo(activity);
        if(configInfo == null){
            Log.e("tag", "广点通的configInfo为空：");
            return;
        }else{
            Log.e("tag", "广点通的configInfo非空：" + configInfo.toString());
        }
        // The comparison is case-sensitive, so "True" does not enable the SDK.
        if(configInfo.getSdk_switch() != null && configInfo.getSdk_switch().equals("true")){
            Log.e("tag", "GDT init");
            GDTAction.init(activity, configInfo.getAppId(), configInfo.getAppSecrect());
        }
    }

    public static void register(Context context) {
        if(configInfo.getSdk_switch() != null && configInfo.getSdk_switch().equals("true")){
            Log.e("tag", "GDT register");
            GDTAction.logAction("REGISTER");
        }
    }

    public static void addToCart(Context context) {
        if(configInfo.getSdk_switch() != null && configInfo.getSdk_switch().equals("true")){
            Log.e("tag", "GDT addToCart");
            GDTAction.logAction("ADD_TO_CART");
        }
    }

    public static void collectPay(Context context,String amount,String productName) {
        if(configInfo.getSdk_switch() != null && configInfo.getSdk_switch().equals("true")){
            Log.e("tag", "GDT pay");
            try {
                JSONObject actionParam = new JSONObject();
                // The logged value is amount × 100 × 0.7; for example, "6" gives 600 × 0.7 =
                // 420.0. A non-numeric amount throws NumberFormatException, which the
                // JSONException handler does not catch.
                actionParam.put("value", (Double.parseDouble(amount)*100) * 0.7);
                actionParam.put("name", productName);
                GDTAction.logAction("PURCHASE", actionParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void onResume(Context context) {
        if(configInfo.getSdk_switch() != null && configInfo.getSdk_switch().equals("true")){
            Log.e("tag", "GDT onResume");
            GDTAction.logAction("START_APP");
        }
    }

    private static GDTConfigInfo getConfigInfo(Context context){
        GDTConfigInfo sdkConfigInfo = new GDTConfigInfo();
        Properties pro = new Properties();
        try (InputStream is = context.getAssets().open("sdk.properties")) {
            pro.load(is);

            sdkConfigInfo.setAppId(pro.getProperty("GDT_appId","" ));
            sdkConfigInfo.setAppSecrect(pro.getProperty("GDT_appSecrect", ""));
            // Unlike the id and secret, the switch has no default, so a missing key leaves it
            // null.
            sdkConfigInfo.setSdk_switch(pro.getProperty("GDT_switch"));
        } catch (IOException e) {
            Log.e("tag", "找不到sdk.properties配置文件");
        }
        return sdkConfigInfo;
    }
}
