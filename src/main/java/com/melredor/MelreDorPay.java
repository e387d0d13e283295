/*
 * Lazily created singleton that turns MLPayParams into a form POST and reads the order id from the
 * JSON reply. Back on the UI thread, it either stores the id in params and calls the pay plug-in
 * or reports the failure through MLSDK.onResult.
 */
package com.melredor;

import android.app.Activity;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKTools;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Gets an order id from the server (/api/ml_order), then pays with it through the pay plug-in.
 */
public class MelreDorPay {

	private static MelreDorPay instance;

	public static MelreDorPay getInstance() {
		if (instance == null) {
			instance = new MelreDorPay();
		}
		return instance;
	}

	/**
	 * The request runs on a new thread; the result is handled on the UI thread. A failed order is
	 * reported as pay fail (code 11).
	 */
	public void toGetOrder(final Activity activity, final MLPayParams params, final Map<?, ?> payInfo) {
		// A separate thread is needed because MLSDKTools.post blocks until the reply arrives or a
		// timeout is hit.
		new Thread() {
			@Override
			public void run() {
				Map<String, String> p = new HashMap<String, String>();
				p.put("product_id", params.getProductId());
				p.put("product_name", params.getProductName());
				p.put("price", String.valueOf(params.getPrice()));
				p.put("ratio", String.valueOf(params.getRatio()));
				p.put("server_id", params.getServerId());
				p.put("server_name", params.getServerName());
				p.put("role_id", params.getRoleId());
				p.put("role_name", params.getRoleName());
				p.put("role_level", String.valueOf(params.getRoleLevel()));
				p.put("vip", params.getVip());
				// payInfo entries are put after the fixed fields, so a key such as price in
				// payInfo replaces the value taken from params.
				if (payInfo != null) {
					for (Map.Entry<?, ?> e : payInfo.entrySet()) {
						p.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
					}
				}
				String body = MLSDKTools.post(MLSDKTools.getServerUrl(activity) + "/api/ml_order", p);
				String orderId = null;
				String msg = "get order fail";
				try {
					// A null body from a failed POST makes the JSONObject constructor throw, which
					// leaves orderId null and msg at its default text.
					JSONObject j = new JSONObject(body);
					// Only code 1 counts as success; any other code keeps orderId null and takes
					// msg from the reply when it has one.
					if (j.optInt("code") == 1) {
						orderId = j.getJSONObject("data").getString("order_id");
					} else {
						msg = j.optString("msg", msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String id = orderId;
				final String failMsg = msg;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (id == null) {
							MLSDK.getInstance().onResult(11, failMsg);
						} else {
							params.setOrderID(id);
							MLSDK.getInstance().getPay().pay(params);
						}
					}
				});
			}
		}.start();
	}
}
