/*
 * Shows the SDK login page in a WebView dialog at scale 1. loadLayout sets the "com_cs_login"
 * layout, findViewById takes the WebView, and processLogic builds the login URL, registers
 * CSMasterJSUtils with this dialog and loads the page. When one of the SDK's own pages finishes
 * loading, saved credentials are passed to the page's GetUserInfo function. A soft-keyboard
 * listener on the host Activity tells the page to close its keyboard. The context is cast to
 * Activity in two places, so it must be one.
 */
package com.yd.master.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yd.master.http.CSMasterHttp;
import com.yd.master.utils.CSMasterJSUtils;
import com.yd.master.utils.ConfigUtil;
import com.yd.master.utils.DevicesUtil;
import com.yd.master.utils.ResourceUtil;
import com.yd.master.utils.SharedPreferenceUtil;
import com.yd.master.utils.SoftKeyBoardListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class CSMasterLoginDialog extends BaseDialog {
    private Context mContext;
    private WebView contentWebView;
    private String userInfo;
    public CSMasterLoginDialog(Context context) {
        // Scale 1 with the default style, so in portrait BaseDialog makes the window 420 or 380 dp
        // wide, depending on screen width.
        super(context, 1);
        this.mContext = context;
    }

    @Override
    protected void findViewById() {
        // Runs after loadLayout in BaseDialog.initView, so the layout is already set when the
        // WebView is looked up.
        contentWebView = (WebView) findViewById(ResourceUtil.getId(mContext, "webview"));
    }

    @Override
    protected void processLogic() {
        // Appends the game ID, the device IMEI, qlogin=1 and the current time in milliseconds, so
        // each opening of the dialog produces a different query string.
        String webUrl = CSMasterHttp.TRANSFER_DOMAIN_NAME + "/assets/login.html?gid="
                + ConfigUtil.getAppgameAppId(mContext) + "&sy=1&device_imei=" + DevicesUtil.getIMEI(mContext)+"&qlogin=1"+"&time="+(System.currentTimeMillis());
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setAllowFileAccess(false);
        // 允许js自动打开窗口
        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Passing this dialog lets the script bridge act on it, unlike the web activity, which
        // passes null.
        contentWebView.addJavascriptInterface(new CSMasterJSUtils((Activity) mContext, CSMasterLoginDialog.this, contentWebView), "CSMasterJSUtils");
        contentWebView.loadUrl(webUrl);
        // Read once when processLogic runs; the empty default means no saved user, and autofill is
        // then skipped.
        userInfo = (String) SharedPreferenceUtil.getPreference(mContext, "switchYDUserInfo", "");
        contentWebView.setWebViewClient(new WebViewClient(){
            //链接加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(userInfo) && CSMasterHttp.isOwnPage(url)) {
                    // 自动填充 (only into the SDK's own login page)
                    Log.e("tag","onPageFinished====用户信息====");
                    try {
                        // getString throws if "jusername" is missing, and the catch then skips
                        // autofill; a missing "jpassword" becomes "" through optString. quote
                        // turns each value into an escaped JavaScript string literal, so quotes in
                        // a name or password do not break the call.
                        JSONObject jsonObject = new JSONObject(userInfo);
                        contentWebView.loadUrl("javascript:GetUserInfo("
                                + JSONObject.quote(jsonObject.getString("jusername")) + ","
                                + JSONObject.quote(jsonObject.optString("jpassword")) + ")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        SoftKeyBoardListener.setListener((Activity) mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                Log.e("tag","键盘收起");
                // Relies on the loaded page defining closeKeyboard; the keyboard-show callback is
                // left empty.
                contentWebView.loadUrl("javascript:closeKeyboard()");
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(mContext, "com_cs_login"));
    }

    @Override
    public void onClick(View v) {

    }
}
