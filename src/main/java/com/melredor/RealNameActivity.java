/*
 * Collects a name and ID number for real-name verification and shows the outcome. Work moves
 * through the RealNameHandler field as Message objects. postMessage wraps a code and text. The
 * handler then either calls back into onRealNameResult or shows a toast, and it also reads and
 * replaces the loadingDialog field.
 */
package com.melredor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameActivity extends Activity {
	
	/**
	 * The handler keeps this activity so it can call onRealNameResult and manage loadingDialog on
	 * the handler's thread.
	 */
	Handler handler = new RealNameHandler(this);
	
	String realName;
	String idCard;
	Button cancelButton;
	Button confirmButton;
	EditText nameEdit;
	EditText idCardEdit;
	Dialog loadingDialog;
	
	/**
	 * Does nothing once handler is null. The message is delivered on the handler's thread later,
	 * not run inline.
	 */
	final void postMessage(int what /*message type*/, String info){
		Message msg = new Message();
		msg.what = what;
		msg.obj = info;
		if(handler != null)
			handler.sendMessage(msg);
	}
	
	// Handles the JSON response of the real-name request
	void onRealNameResult(String response){
		try {
			JSONObject json = new JSONObject(response);
			int result = json.getInt("result");
			// A result of 200 toasts the server message and closes the screen, while any other
			// value only toasts it. Malformed JSON or a missing key prints the stack trace and
			// shows nothing.
			if(result == 200){
				postMessage(10, json.getString("msg")); // 实名成功！
				finish();
			}else{
				postMessage(10, json.getString("msg")); // 显示错误信息
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	void submitRealName(String name, String idNumber){
		// Each call starts a separate RealNameSubmitThread with the given values.
		new RealNameSubmitThread(this, name, idNumber).start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.layout.ml_real_name"));
		cancelButton = (Button) findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.ml_btn_cancel"));
		confirmButton = (Button) findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.btn_sure"));
		nameEdit = (EditText) findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.edt_IDname"));
		idCardEdit = (EditText) findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.edt_IDcard"));
		
		cancelButton.setOnClickListener(new RealNameCancelListener(this));
		confirmButton.setOnClickListener(new RealNameConfirmListener(this));
			
	}
	
	

}
