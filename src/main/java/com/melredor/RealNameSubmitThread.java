/*
 * Background thread that posts the two form values to the server and reports each stage back to
 * RealNameActivity as a numbered message.
 */
package com.melredor;

import com.melredor.sdk.MLSDKTools;
import com.melredor.sdk.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the real name and ID number to /api/real_name; all UI work goes through postMessage.
 */
public class RealNameSubmitThread extends Thread {

	private final RealNameActivity activity;
	private final String name;
	private final String idNumber;

	public RealNameSubmitThread(RealNameActivity activity, String name, String idNumber) {
		this.activity = activity;
		this.name = name;
		this.idNumber = idNumber;
	}

	@Override
	public void run() {
		// Message 11 is posted before the request and 12 after it, in every case. Then 19 carries
		// the raw reply, or 10 carries an error string when post returned null.
		activity.postMessage(11, null);
		Map<String, String> p = new HashMap<String, String>();
		p.put("name", name);
		p.put("id_card", idNumber);
		String response = MLSDKTools.post(MLSDKTools.getServerUrl(activity) + "/api/real_name", p);
		activity.postMessage(12, null);
		if (response != null) {
			activity.postMessage(19, response);
		} else {
			activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_RealNameActivity_5")));
		}
	}
}
