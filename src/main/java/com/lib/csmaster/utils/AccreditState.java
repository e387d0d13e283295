/*
 * Keeps the login channel and the last login's user data in two private SharedPreferences files,
 * "ysdkchannel" and "ysdkuser", and reads them back. saveUserInfo writes the keys that getUserInfo
 * later reads, so renaming a key on one side breaks the other. Missing keys come back as empty
 * strings, and platform comes back as "0".
 */
package com.lib.csmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lib.csmaster.entity.YsdkUserInfo;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

public class AccreditState {

	/**
	 * Replaced by a new object on every getUserInfo call, so it holds only the latest read.
	 */
	private static YsdkUserInfo userLoginRet;
	/**
	 * 获取授权渠道
	 * @param context
	 * @return
	 */
	public static String getChannel(Context context){
		//获取本地文件存储的登录渠道数据
		final SharedPreferences sf = context.getSharedPreferences("ysdkchannel", Context.MODE_PRIVATE);
		// Returns "" when setChannel has never run.
		return sf.getString("platform", "");
	}
	
	public static void setChannel(Context context,ePlatform flag){
		// A null context makes this a silent no-op.
		if (context != null){
			//保存platform到SharedPreferences
			SharedPreferences sf = context.getSharedPreferences("ysdkchannel",
					Context.MODE_PRIVATE);
			//获取编辑器
			SharedPreferences.Editor editor = sf.edit();
			
			//信息写入SharedPreferences
			editor.putString("platform", "" + flag);
			Log.e("tag","" + flag);
			// commit() writes synchronously, so a getChannel call right after it sees the new
			// value.
			editor.commit(); //提交修改
		}
	}
	
	
	/**
	 * 获取本地保存的用户数据
	 * @param context
	 * @return
	 */
	public static YsdkUserInfo getUserInfo(Context context){
		final SharedPreferences sf = context.getSharedPreferences("ysdkuser", Context.MODE_PRIVATE);
		userLoginRet = new YsdkUserInfo();
		// Integer.valueOf throws NumberFormatException if the stored platform text is not numeric;
		// saveUsertoSF stores "" + platform.
		userLoginRet.platform = Integer.valueOf(sf.getString("platform", "0"));
		userLoginRet.open_id = sf.getString("openid", "");
		userLoginRet.msg = sf.getString("msg", "");
		userLoginRet.pf = sf.getString("pf", "");
		userLoginRet.pf_key = sf.getString("pf_key", "");
		userLoginRet.setAccessToken(sf.getString("accessToken", ""));
		userLoginRet.setPayToken(sf.getString("payToken", ""));
		return userLoginRet;
	}
	
	
	
	/**
	 * 保存获取的用户数据信息
	 * @param context
	 * @param userInfo
	 */
	public static void saveUserInfo(Context context, UserLoginRet userInfo) {
		saveUsertoSF(context,userInfo);
	}

	private static void saveUsertoSF(Context context,UserLoginRet userInfo){
		//保存用户数据到SharedPreferences
		SharedPreferences sf = context.getSharedPreferences("ysdkuser",
				Context.MODE_PRIVATE);
		//获取编辑器
		SharedPreferences.Editor editor = sf.edit();
		
		//信息写入SharedPreferences
		editor.putString("platform", "" + userInfo.platform);
		editor.putString("accessToken", userInfo.getAccessToken());
		editor.putString("payToken", userInfo.getPayToken());
		editor.putString("openid", userInfo.open_id);
		editor.putString("msg", userInfo.msg);
		editor.putString("pf", userInfo.pf);
		editor.putString("pf_key", userInfo.pf_key);
		editor.commit(); 
	}
}
