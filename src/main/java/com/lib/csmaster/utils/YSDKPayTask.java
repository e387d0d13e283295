/*
 * Confirms a payment with the server by polling until the reply status is "0" or the retries run
 * out. doRequest can show a progress dialog whose dismissal calls doCancel. It then sends the
 * request through the transfer server when the switch tip is "true", or straight to the pay URL
 * through AsyTask. A non-zero status schedules doRequest again on the handler after getTime().
 * Success returns a bundle with key_order_id; exhausted retries or unparsable JSON report error
 * -100201. requestCount and progressDialog persist across retries, so the count accumulates and
 * the dialog is created once.
 */
package com.lib.csmaster.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.yd.lib.csmaster.sdk.YdMasterSDK;
import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.callback.CSMasterHttpCallBack;
import com.yd.master.callback.CSMasterLoginAsyTask;
import com.yd.master.entity.CSMasterErrorInfo;
import com.yd.master.http.CSMasterHttp;
import com.yd.master.utils.ConfigUtil;
import com.yd.master.utils.DialogUtil;
import com.yd.master.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YSDKPayTask {

	private Context context;

	/**
	 * Retries allowed after the first request. With 5, the first request plus 5 retries makes 6
	 * requests before onFailed.
	 */
	private int maxCount = 5;
	private int requestCount = 0;
	/**
	 * Bound to the looper of the thread that builds this object, which must have one; delayed
	 * retries run on that thread.
	 */
	private Handler handler = new Handler();
	private AsyTask task;
	/**
	 * 支付确认弹出框
	 *
	 */
	private ProgressDialog progressDialog;

	private YSDKPayTask(Context context, int maxCount) {
		super();
		this.context = context;
		this.maxCount = maxCount;
	}

	public static YSDKPayTask newInstance(Context context, int maxCount) {
		return new YSDKPayTask(context, maxCount);
	}

	public void doRequest(final boolean isDebug, final boolean needLoading, final Map<String, Object> parameter,final CSMasterCallBack<Bundle> callBack){

		// Created only once, so later retries reuse the same dialog.
		if (needLoading && progressDialog == null){
			progressDialog = DialogUtil.showProgress(context, "正在确认支付..", new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					doCancel();
				}
			});
		}

		// Checked on every call, so each retry picks its route again.
		if (!TextUtils.isEmpty(ConfigUtil.getSwitchTip(context)) && ConfigUtil.getSwitchTip(context).equals("true")) {

			//是否中转
			doTransfer(isDebug, needLoading, parameter, callBack);

		}else {

			// A fresh AsyTask is needed per attempt because an AsyncTask runs once; task keeps the
			// latest one for doCancel.
			task = AsyTask.newInstance();
			task.doPost(CSMasterHttp.getUrlPay(), parameter, new CSMasterHttpCallBack() {


				@Override
				public void onResponse(String response) {

					LogUtil.e("确认支付结果:" + response);

					try {
						JSONObject jsonObject = new JSONObject(response);
						if(jsonObject.getString("status").equals("0")){

							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							Bundle bundle = new Bundle();
							// The order id comes from the static YdMasterSDK.ysdkExt, not from the
							// response.
							bundle.putString("key_order_id", YdMasterSDK.ysdkExt);


							callBack.onSuccess(bundle);

						}else{
							// requestCount goes from 0 up to maxCount, and each step schedules one
							// more request.
							if (requestCount < maxCount) {
								LogUtil.e("tag", "次数:" + requestCount);
								requestCount++;
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										// The retry goes through doRequest, so the switch tip and
										// the dialog check run again.
										doRequest(isDebug, needLoading, parameter, callBack);
									}
								}, getTime());
								LogUtil.e("tag", "间隔:" + getTime());
							}else{

								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}

								//确认支付失败---ysdk
								callBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
							}
						}
					} catch (JSONException e) {
						// A missing "status" key or non-JSON text fails at once, without a retry.
						e.printStackTrace();

						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						//确认支付失败---ysdk
						callBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
					}
				}

				@Override
				public void onCancel() {

					// Only dismisses the dialog; callBack gets neither success nor failure.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

				}
			});

		}
	}


	public boolean doCancel(){
		// Returns false if no AsyTask has started; the transfer route never assigns task.
		return task != null ? task.cancel(true) : false;
	}

	private long getTime() {
		long time;
		// A maxCount of 7 or more waits 15000 ms between tries, otherwise 2000 ms; for example,
		// maxCount 5 gives 2000 ms.
		if (maxCount >= 7) {
			time = 15000;
		}else{
			time = 2000;
		}
		return time;
	}

	/**
	 * 通过中转服确认支付
	 *
	 * @param isDebug
	 * @param needLoading
	 * @param parameter
	 * @param callBack
     */
	private void doTransfer(final boolean isDebug, final boolean needLoading, final Map<String, Object> parameter,final CSMasterCallBack<Bundle> callBack) {
		// Posts the same parameters to URL_SWITCH, passing the pay path as a separate argument.
		CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH, parameter, "/h5/api/combine_sdk/pay.php", new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				Log.e("tag", "中转服返回：" + response);

				try {
					JSONObject jsonObject = new JSONObject(response);
					// "data" holds JSON text that is parsed a second time, and status is read from
					// inside it.
					JSONObject data = new JSONObject(jsonObject.getString("data"));

					if(data.getString("status").equals("0")){

						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Bundle bundle = new Bundle();
						bundle.putString("key_order_id", YdMasterSDK.ysdkExt);

						callBack.onSuccess(bundle);

					}else{
						if (requestCount < maxCount) {
							LogUtil.e("tag", "次数:" + requestCount);
							requestCount++;
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									doRequest(isDebug, needLoading, parameter, callBack);
								}
							}, getTime());
							LogUtil.e("tag", "间隔:" + getTime());
						}else{

							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							//确认支付失败---ysdk
							callBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					//确认支付失败---ysdk
					callBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
				}
			}

			@Override
			public void onCancel() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}
}
