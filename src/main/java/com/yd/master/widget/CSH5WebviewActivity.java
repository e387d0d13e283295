/*
 * Shows a web page passed in the "url" extra, with a title from "title" and a close button, and
 * exposes CSMasterJSUtils to the page's scripts. onCreate chooses one of two WebViewClient setups
 * from ConfigUtil.getSwitchTip. When it is "true", the page loads with a referer header and only a
 * fixed pay-URL prefix is handed to an external activity. Otherwise every navigation passes
 * through checkUrl: URLs whose prefixes match fixed MD5 digests go to external apps, and other
 * http links are reloaded in place. The back key and the close button walk the WebView history,
 * and some pages end the activity instead. onDestroy tears the WebView down.
 */
package com.yd.master.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.yd.master.http.CSMasterHttp;
import com.yd.master.utils.CSMasterJSUtils;
import com.yd.master.utils.ConfigUtil;
import com.yd.master.utils.ResourceUtil;
import com.yd.master.utils.decrypt.MD5Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSH5WebviewActivity extends Activity{
    private WebView contentWebView;
    private TextView tv_title;
    private TextView cancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        initView();

        // Only the exact string "true" selects the header branch; a null, empty or any other value
        // falls through to the checkUrl branch.
        if (!TextUtils.isEmpty(ConfigUtil.getSwitchTip(this)) && ConfigUtil.getSwitchTip(this).equals("true")) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("referer", CSMasterHttp.TRANSFER_DOMAIN_NAME);  // 通道的域名
            contentWebView.loadUrl(url, extraHeaders);
            contentWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A matching URL is opened by an external activity and this activity finishes;
                    // if starting that activity throws, the error is only logged.
                    if (url.startsWith("weixin://wap/pay?")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (url.startsWith("weixin://")) {
                                Log.e("xxx", "not found Weixin");
                            }
                        }
                    }

                    // Returning false lets the WebView load every URL itself, including ones that
                    // did not match.
                    return false;
                }
            });

        } else {
            contentWebView.loadUrl(url);
            contentWebView.setWebViewClient(new WebViewClient(){
                //链接加载
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    Log.e("tag", "链接加载："+url);
                    // Finishing here does not stop the method, so checkUrl still runs for the same
                    // URL.
                    if (url.contains("last_server.php")) {
                        finish();
                    }
                    // checkUrl returns true once it has passed the URL to another app; only
                    // unclaimed URLs with an http prefix are loaded in this view.
                    if (!checkUrl(url)) {
                        if (url.startsWith("http")||url.startsWith("https")) {
                            view.loadUrl(url);

                        }
                    }

                    // Always returning true means the WebView never navigates on its own, so
                    // non-http schemes that checkUrl did not claim are dropped.
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel(); //证书有误时不继续加载
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    view.getSettings().setJavaScriptEnabled(true); //启用js
                    super.onLoadResource(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);


                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    view.getSettings().setJavaScriptEnabled(true); //启用js
                    super.onPageFinished(view, url);
                }
            });
        }
    }

    private void initView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        setContentView(ResourceUtil.getLayoutId(CSH5WebviewActivity.this, "com_cs_webview"));
        contentWebView = (WebView) findViewById(ResourceUtil.getId(CSH5WebviewActivity.this, "webview"));
        tv_title = (TextView) findViewById(ResourceUtil.getId(CSH5WebviewActivity.this, "tv_title"));
        tv_title.setText(title);
        cancel = (TextView) findViewById(ResourceUtil.getId(CSH5WebviewActivity.this,"cs_close"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button acts as a back button while history exists and finishes the
                // activity only when there is nothing to go back to.
                if (contentWebView.canGoBack()) {
                    contentWebView.goBack();
                } else {
                    finish();
                }

            }
        });
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setAllowFileAccess(false);
        // 允许js自动打开窗口
        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The null second argument is where the login dialog passes itself; this activity has no
        // dialog to hand to the bridge.
        contentWebView.addJavascriptInterface(new CSMasterJSUtils(CSH5WebviewActivity.this, null, contentWebView), "CSMasterJSUtils");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs only when history exists. The current URL's first 44, 50 and 51 characters are
        // hashed in turn and compared with fixed digests; any match finishes the activity instead
        // of going back. Math.min keeps each substring in range, so a 30-character URL is hashed
        // whole in all three checks. Any exception, such as getUrl returning null, also finishes
        // the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && contentWebView.canGoBack()){
            //返回上一页面
            try {
                String backUrl = contentWebView.getUrl();
                String url = backUrl.substring(0, Math.min(44, backUrl.length()));
                if(MD5Util.MD5Encode(url).equals("1cd41381ae73d5116b2c8f19c7416889")){
                    finish();
                }else {
                    url = backUrl.substring(0, Math.min(50, backUrl.length()));
                    if(MD5Util.MD5Encode(url).equals("9a101f362a1214768702c673763b35e2")){
                        finish();
                    }else {
                        url = backUrl.substring(0, Math.min(51, backUrl.length()));
                        if(MD5Util.MD5Encode(url).equals("df2230d62235dcc4bb37fae9b4f6a931")){
                            finish();
                        }else {
                            contentWebView.goBack();
                        }
                    }
                }

            }catch (Exception e){
                finish();
            }

        }else{
            return super.onKeyDown(keyCode, event);
        }
        // Consumes the handled back key, so the default back handling does not also run.
        return true;
    }
    /**
     * Returns true only after an external activity was started for the URL. Prefixes of 6, 17 and
     * 21 characters (and 26 inside the second check) are MD5-hashed and compared with fixed
     * digests. If starting the activity in the first branch fails, it returns false so the caller
     * may still load an http URL in place. An exception outside that inner catch logs, finishes
     * the activity and returns false.
     */
    private boolean checkUrl(final String url){
        try {
            String head = url.substring(0, Math.min(6, url.length()));
            String headMd5 = MD5Util.MD5Encode(head);
            if(headMd5.equals("fa42b816950b79e3c969c637657845ad")){
                try{
                    Intent intentNew = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intentNew);
                    cancel.setVisibility(View.INVISIBLE);
                    finish();
                    return true;
                }catch(Exception e){
                    return false;
                }
            }else {
                String head1 = url.substring(0, Math.min(17, url.length()));
                String headMd51 = MD5Util.MD5Encode(head1);
                Log.e("tag","链接："+head1+",加密："+headMd51);
                if(headMd51.equals("060544864aff531116bb8f741ff8d841")){
                    boolean wx = isWXInstall(this);
                    if(wx) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        // After launching, this activity closes only when the longer 26-character
                        // prefix also matches; otherwise it stays open with the page.
                        String mm = url.substring(0, Math.min(26, url.length()));
                        String weChatUrl = MD5Util.MD5Encode(mm);
                        if(weChatUrl.equals("b0860547a5a024619d1fc4ae8e13e678")){
                            finish();
                        }

                        return true;
                    }else {
                        // When the package is missing, a toast is shown and the method falls
                        // through to the 21-character check instead of returning.
                        Toast.makeText(this, "请安装微信", Toast.LENGTH_LONG).show();
                    }
                }

                String md5Head2 = MD5Util.MD5Encode(url.substring(0, Math.min(21, url.length())));
                if(md5Head2.equals("549dec4fce04478737faba2df78d1571")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            }

        } catch (Exception e) {
            Log.e("tag", "错误："+e.toString());
            finish();
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        // The WebView is cleared and destroyed after the activity's own teardown, and the field is
        // nulled so it is not reused.
        super.onDestroy();
        //移除WebView的子视图
        contentWebView.removeAllViews();
        //销毁WebView
        contentWebView.destroy();
        //设置null
        contentWebView = null;
    }

    /**
     * Scans the installed-package list linearly for an exact match of the fixed package name; a
     * null list counts as not installed.
     */
    private boolean isWXInstall(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

}
