/*
 * Maps the game SDK's user, lifecycle, data-report, exit and payment calls onto YdMasterSDK
 * through one lazily created singleton. initSDK must run first: it reads the app name, sets
 * context and masterSDK, forwards activity lifecycle events and registers the login and
 * switch-account callbacks. Those callbacks and login store userName, which sendExtraData and pay
 * later send with each request. Outcomes return to MLSDK as onResult codes and as maps holding
 * username, timestamp and token.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.melredor.MelreDorPay;
import com.yd.lib.csmaster.sdk.YdMasterSDK;
import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.callback.CSMasterQuitCallBack;
import com.yd.master.contacts.CSMasterGameAction;
import com.yd.master.entity.CSMasterErrorInfo;
import com.yd.master.entity.pay.CSMasterCpPayInfo;
import com.yd.master.entity.user.CSMasterCpUserInfo;
import com.yd.master.entity.user.CSMasterGotUserInfo;
import com.yd.master.entity.user.CSMasterPlatformSubUserInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class Q9377SDK {
	private static String TAG = "9377SDK";

	/**
	 * Activity taken from MLSDK during initSDK and passed to most master SDK calls and to the exit
	 * path.
	 */
	private Activity context = null;

	private String appName = null;

	/**
	 * Set by each successful login, auto-login or floating-view switch. It stays null until one of
	 * them runs, so earlier pay or report calls send a null user name.
	 */
	private String userName = null;

	private static Q9377SDK instance;

	private YdMasterSDK masterSDK;

	private Q9377SDK() {
	}

	public static Q9377SDK getInstance() {
		if (instance == null) {
			instance = new Q9377SDK();
		}
		return instance;
	}

	private void parseSDKParams(MLSDKParams sdkParams) {
		try {
			// The value's characters are taken as ISO-8859-1 bytes and decoded as UTF-8, so UTF-8
			// text that was read as Latin-1 comes back intact. If a charset name were unknown, the
			// exception is printed and appName keeps its previous value.
			this.appName = new String(sdkParams
					.getString("9377_AppName").getBytes("ISO-8859-1"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e(TAG, this.appName);
	}

	public void initSDK(Activity activity, MLSDKParams params) {

		// appName is read here and used later only by pay.
		parseSDKParams(params);
		initSDK(activity);
	}

	private void initSDK(final Activity act) {
		// Stores MLSDK's current activity as the context for the master SDK calls made from here
		// on.
		this.context = MLSDK.getInstance().getContext();
		Log.d(TAG, this.context.toString());
		this.masterSDK = YdMasterSDK.getInstance();
		try {
			// Forwards host activity events to the master SDK. Resume, pause, stop, restart and
			// destroy reach the master SDK before the adapter's super call. Activity results, new
			// intents, configuration changes and saved state reach it after super, and permission
			// results skip super.
			MLSDK.getInstance().setActivityCallback(
					new MLActivityCallbackAdapter() {
						@Override
						public void onActivityResult(int requestCode,
								int resultCode, Intent data) {
							super.onActivityResult(requestCode, resultCode,
									data);
							masterSDK.onActivityResult(context, requestCode,
									resultCode, data);
						}

						/**
						 * 新的Intent
						 * 
						 * @param intent
						 */
						@Override
						public void onNewIntent(Intent intent) {
							super.onNewIntent(intent);
							masterSDK.onNewIntent(context, intent);
						}

						/**
						 * 配置改变
						 * 
						 * @param newConfig
						 */
						@Override
						public void onConfigurationChanged(
								Configuration newConfig) {
							super.onConfigurationChanged(newConfig);
							masterSDK.onConfigurationChanged(context, newConfig);
						}

						/**
						 * 保存状态的
						 * 
						 * @param outState
						 */
						@Override
						public void onSaveInstanceState(Bundle outState) {
							super.onSaveInstanceState(outState);
							masterSDK.onSaveInstanceState(context, outState);
						}

						@Override
						public void onResume() {
							masterSDK.onResume(context);
							super.onResume();
						}

						@Override
						public void onPause() {
							masterSDK.onPause(context);
							super.onPause();
						}

						@Override
						public void onStop() {
							masterSDK.onStop(context);
							super.onStop();
						}

						@Override
						public void onRestart() {
							masterSDK.onRestart(context);
							super.onRestart();
						}

						@Override
						public void onDestroy() {
							masterSDK.onDestroy(context);
							super.onDestroy();
						}

						@Override
						public void onRequestPermissionsResult(
								int requestCode, String[] permissions,
								int[] grantResults) {
							masterSDK.onRequestPermissionsResult(requestCode,
									permissions, grantResults);
						}
					});
			// Auto-login success reports code 4 and passes the user map to onLoginResult, the same
			// as manual login; failure reports code 5.
			masterSDK
					.setAutoLoginCallBack(new CSMasterCallBack<CSMasterGotUserInfo>() {
						@Override
						public void onSuccess(CSMasterGotUserInfo t) {
							MLSDK.getInstance().onResult(4, "login suc");

							userName = t.getUserName();
							String timestamp = t.getTimestamp();
							String token = t.getToken();
							Map<String, String> loginResult = new HashMap<String, String>();
							loginResult.put("username", userName);
							loginResult.put("timestamp", timestamp);
							loginResult.put("token", token);

							MLSDK.getInstance().onLoginResult(loginResult);

						}

						@Override
						public void onFailed(CSMasterErrorInfo errorInfo) {
							MLSDK.getInstance().onResult(5, "login fail");
						}
					});
			// Runs after the callbacks above are set. Any exception in these steps is printed, and
			// the steps after it are skipped.
			masterSDK.initGameActivity(context);
			masterSDK.onCreate(context);
			// A switch made from the floating view reports success through onSwitchAccount with
			// the user map, instead of through onLoginResult.
			masterSDK
					.setFloatViewSwitchAccountListener(
							context,
							new CSMasterCallBack<CSMasterGotUserInfo>() {

								@Override
								public void onSuccess(
										CSMasterGotUserInfo t) {
									MLSDK.getInstance().onResult(4, "login suc");
									userName = t.getUserName();
									String timestamp = t.getTimestamp();
									String token = t.getToken();
									Map<String, String> loginResult = new HashMap<String, String>();
									loginResult.put("username", userName);
									loginResult.put("timestamp", timestamp);
									loginResult.put("token", token);
									MLSDK.getInstance().onSwitchAccount(
											loginResult);

								}

								@Override
								public void onFailed(CSMasterErrorInfo info) {
									// Only error -1000103 triggers the no-argument
									// onSwitchAccount; every other failure is dropped.
									switch (info.getErrorCode()) {
									case -1000103:
										MLSDK.getInstance().onSwitchAccount();
										break;
									default:
										break;
									}
								}
							});
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switching is a fresh login; Q9377User calls logout(0) before it.
	 */
	public void switchAccount() {
		login();
	}

	/**
	 * type 1 notifies MLSDK through onLogout on success, while type 0, as used by switchLogin,
	 * logs out silently. Failures are only logged.
	 */
	public void logout(final int type) {
		masterSDK.logout(context,
				new CSMasterCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						if (type == 1) {
							MLSDK.getInstance().onLogout();
						}
					}

					@Override
					public void onFailed(CSMasterErrorInfo errorInfo) {
						Log.e(TAG, "logout fail ....");
					}
				});
	}

	public void login() {
		// With no network, reports code 0 and never calls the master SDK.
		if(!MLSDKTools.isNetworkAvailable(
				MLSDK.getInstance().getContext()))
			MLSDK.getInstance().onResult(0,
					"The network now is unavailable");
		else {
			try {
				// The master login runs on the UI thread. Exceptions thrown while posting it are
				// reported as code 5 with their message.
				MLSDK.getInstance().getContext()
						.runOnUiThread(new Runnable() {
							public void run() {
								masterSDK
										.login(
												context,
												new CSMasterCallBack<CSMasterGotUserInfo>() {
													@Override
													public void onSuccess(
															CSMasterGotUserInfo t) {
														MLSDK.getInstance().onResult(4, "login suc");
														userName = t.getUserName();
														String timestamp = t.getTimestamp();
														String token = t.getToken();
														Map<String, String> loginResult = new HashMap<String, String>();
														loginResult.put("username", userName);
														loginResult.put("timestamp", timestamp);
														loginResult.put("token", token);
														MLSDK.getInstance().onLoginResult(loginResult);
													}

													@Override
													public void onFailed(
															CSMasterErrorInfo info) {
														MLSDK.getInstance().onResult(5, "login fail");
													}

												});

							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				MLSDK.getInstance().onResult(5, "login failed. exception:" + e.getMessage());
			}
		}
	}

	public void sendExtraData(MLUserExtraData extraData) {
		try {
			// Only maps with an eventName are handled, and only createRole, enterGame, upgrade and
			// exitGame are forwarded; other events are ignored.
			if (extraData.getMapUserExtraData() != null
					&& extraData.getMapUserExtraData().get("eventName") != null) {
				Log.d(TAG, extraData.getMapUserExtraData().toString());
				String eventName = extraData.getMapUserExtraData().get(
						"eventName");
				Map<String, String> data = extraData.getMapUserExtraData();

				Log.d(TAG, "eventName:" + eventName);
				if ((eventName.equals("createRole"))
						|| (eventName.equals("enterGame"))
						|| (eventName.equals("upgrade"))
						|| (eventName.equals("exitGame"))) {
					String roleCTime = data.get("roleCTime");

					// A missing or empty roleCTime becomes "0" so that parsing below does not fail
					// on it.
					if ((roleCTime == null) || (roleCTime.length() == 0)) {
						Log.e(TAG, "roleCTime 未传值");
						roleCTime = "0";
					}

					CSMasterPlatformSubUserInfo.Builder builder = new CSMasterPlatformSubUserInfo.Builder();
					// Power, profession, guild, gender and VIP level get fixed values; role,
					// server and level come from the data. roleCTime is divided by 1000, so "5000"
					// becomes 5. A non-numeric value throws, is caught below, and nothing is
					// submitted.
					builder.setPower(0).setProfessionId(0)
							.setProfession("无").setGuildName("无").setGuildId(0)
							.setGuildTitleId(0).setGuildTitleName("无")
							.setGender("无").setUserName(this.userName)
							.setRoleName(data.get("roleName"))
							.setRoleId(data.get("roleId"))
							.setGameLevel(data.get("roleLevel"))
							.setZoneId(data.get("serverId"))
							.setZoneName(data.get("serverName"))
							.setRoleCTime(Long.parseLong(roleCTime) / 1000L)
							.setVipLevel("0");
					builder.setFriendsList(null);

					if (eventName.equals("createRole")) {
						this.masterSDK.submitUserInfo(this.context,
								CSMasterGameAction.CREATE_ROLE,
								builder.build());
					} else if (eventName.equals("enterGame")) {
						// enterGame is reported twice, as ENTER_SERVER and then LOGIN, each with a
						// freshly built info object.
						this.masterSDK.submitUserInfo(this.context,
								CSMasterGameAction.ENTER_SERVER,
								builder.build());
						this.masterSDK.submitUserInfo(this.context,
								CSMasterGameAction.LOGIN, builder.build());
					} else if (eventName.equals("upgrade")) {
						this.masterSDK.submitUserInfo(this.context,
								CSMasterGameAction.LEVEL_UP, builder.build());
					} else if (eventName.equals("exitGame"))
						this.masterSDK.submitUserInfo(this.context,
								CSMasterGameAction.ROLE_LOGOUT,
								builder.build());
				}
			}
		} catch (Exception e) {
			// Exceptions are only logged, so a failed report never reaches the caller.
			Log.e(TAG, "sendExtraData Exception." + e.getMessage());
		}

	}

	public void sdkExit() {
		MLSDK.getInstance().getContext()
				.runOnUiThread(new Runnable() {
					public void run() {

						// Uses the platform's own quit UI when it has one. Confirming there
						// destroys the master SDK and finishes the activity; cancel does nothing.
						if (masterSDK.hadPlatformQuitUI()) {

							masterSDK.quit(
									context,
									new CSMasterQuitCallBack() {
										@Override
										public void quit() {
											masterSDK
													.destroySDK(context);
											context.finish();
										}

										@Override
										public void cancel() {

										}
									});

						} else {

							// Otherwise shows a local dialog. The positive button only dismisses
							// it, while the neutral button finishes the activity and ends the
							// process with System.exit(0).
							AlertDialog.Builder builder = new AlertDialog.Builder(
									MLSDK.getInstance()
											.getContext());
							builder.setTitle("退出确认");

							builder.setMessage("现在还早，要不要再玩一会？");
							builder.setCancelable(true);

							builder.setPositiveButton("好吧",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									});

							builder.setNeutralButton("一会再玩",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											MLSDK.getInstance()
													.getContext()
													.finish();
											System.exit(0);
										}
									});
							builder.show();
						}
					}
				});
	}

	public void toChannelPayExt(Activity activity, MLPayParams params,
			Map payInfo) {
		// Gets the order through MelreDorPay, not through the master SDK.
		MelreDorPay.getInstance().toGetOrder(activity, params, payInfo);
	}

	public void pay(MLPayParams params) {
		CSMasterCpPayInfo payInfo = new CSMasterCpPayInfo();
		CSMasterCpUserInfo.Builder userBuild = new CSMasterCpUserInfo.Builder();
		userBuild.setRoleName(params.getRoleName())
				.setRoleId(params.getRoleId()).setUserName(this.userName)
				.setGameLevel(params.getRoleLevel() + "")
				.setVipLevel(params.getVip())
				.setBalance(params.getCoinNum() + "");

		payInfo.setCpUserInfo(userBuild.build());
		// The amount sent is the price divided by 100, in text form; the params' order ID travels
		// as extra data.
		payInfo.setAmount(params.getPrice() / 100 + "");

		payInfo.setRatio(params.getRatio());
		payInfo.setProductName(params.getProductName());
		payInfo.setProductId(params.getProductId());
		payInfo.setAppName(this.appName);
		payInfo.setZoneId(params.getServerId());
		payInfo.setZoneName(params.getServerName());
		payInfo.setExtraData(params.getOrderID());

		payInfo.setProductNameNoCount(params.getProductName());
		// The purchase is always sent as a count of 1 with the plain product name.
		payInfo.setCount(1);

		// Success reports code 10 and failure code 11; no order details are passed back.
		this.masterSDK.doPayBySDK(this.context, payInfo,
				new CSMasterCallBack<Bundle>() {
					public void onSuccess(Bundle t) {
						MLSDK.getInstance().onResult(10, "pay suc");
					}

					public void onFailed(CSMasterErrorInfo errorInfo) {
						MLSDK.getInstance().onResult(11, "pay fail");
					}
				});
	}
}
