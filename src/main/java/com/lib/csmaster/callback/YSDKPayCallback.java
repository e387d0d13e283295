/*
 * Handles the payment result for one purchase: a successful payment is recorded locally, then
 * verified with the server, and the outcome goes to the caller's callback. The constructor
 * snapshots the product name, the amount and the login record. OnPayNotify branches first on ret
 * and then on payState or flag. build assembles the server request from a fresh login record and
 * the CP pay info, and getJsonToken serialises the token fields. The local record is deleted only
 * when the server request succeeds.
 */
package com.lib.csmaster.callback;

import android.content.Context;
import android.os.Bundle;

import com.lib.csmaster.db.PayInfoDao;
import com.lib.csmaster.utils.GDTDataUtils;
import com.lib.csmaster.utils.YSDKPayTask;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.yd.lib.csmaster.sdk.YdMasterSDK;
import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.entity.CSMasterErrorInfo;
import com.yd.master.entity.pay.CSMasterCpPayInfo;
import com.yd.master.utils.ConfigUtil;
import com.yd.master.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 支付回调
 * */

public class YSDKPayCallback implements PayListener {

    /**
     * Receives the final outcome; the unknown-result state (-1) and unlisted payStates never call
     * it.
     */
    private CSMasterCallBack<Bundle> payCallback;
    private YdMasterSDK ysdkMasterSDK;
    private Context mContext;
    private CSMasterCpPayInfo payInfo; // 传递CP传递过来的信息
    private UserLoginRet loginRet; // 用户登录后的返回信息
    private String productName; // 商品名称
    private String amount;//支付金额

    /**
     * payInfo must be non-null, since its product name and amount are read here; getLoginRecord
     * fills loginRet so that its open_id is ready when the payment succeeds.
     */
    public YSDKPayCallback(Context context, YdMasterSDK ysdkMasterSDK, CSMasterCpPayInfo payInfo, CSMasterCallBack<Bundle> payCallback) {
        this.payCallback = payCallback;
        this.ysdkMasterSDK = ysdkMasterSDK;
        this.mContext = context;
        this.payInfo = payInfo;
        this.loginRet = new UserLoginRet();
        this.productName = payInfo.getProductName();
        this.amount = payInfo.getAmount();
        YSDKApi.getLoginRecord(loginRet);
    }

    @Override
    public void OnPayNotify(PayRet payRet) {
        if (payRet.ret == 0) { // 支付逻辑成功，但支付结果要根据PayState判断是否成功
            switch (payRet.payState) {
                case 0: { // 支付成功
                    GDTDataUtils.collectPay(mContext, amount, productName);
                    // Stored before server verification and removed only in onSuccess below, so an
                    // order whose request fails stays in the table.
                    PayInfoDao payInfoDao = new PayInfoDao(mContext);
                    payInfoDao.insert(loginRet.open_id, ysdkMasterSDK.gotPayInfo.getOrderId(), payInfo.getZoneId(), payInfo.getCpUserInfo().getUserName(), payInfo.getAmount());
                    LogUtil.e("tag", "用户支付成功，支付金额" + payRet.realSaveNum + ";使用渠道：" + payRet.payChannel + ";发货状态：" + payRet.provideState + ";业务类型：" + payRet.extendInfo + ";建议查询余额：" + payRet.toString());
                    Map<String, Object> params = build(payRet);
                    // The caller learns of success only after this request succeeds, and gets the
                    // server's bundle; a failed request reaches payCallback.onFailed while the
                    // local record stays.
                    YSDKPayTask.newInstance(mContext, 7).doRequest(YdMasterSDK.getInstance().masterConfig.isDebug(), true, params, new CSMasterCallBack<Bundle>() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                            PayInfoDao payInfoDao = new PayInfoDao(mContext);
                            // Deletes by the order id held on the SDK's gotPayInfo, the same id
                            // inserted above.
                            payInfoDao.deleteByTradeId(ysdkMasterSDK.gotPayInfo.getOrderId());
                            payCallback.onSuccess(bundle);
                        }

                        @Override
                        public void onFailed(CSMasterErrorInfo errorInfo) {
                            payCallback.onFailed(errorInfo);
                        }
                    });
                    break;
                }
                case 2:
                    LogUtil.e("tag", "支付异常" + payRet.toString()); // 支付逻辑错误
                    payCallback.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                    break;
                case 1:
                    LogUtil.e("tag", "用户取消支付：" + payRet.toString()); // 用户中途取消
                    payCallback.onFailed(new CSMasterErrorInfo(-100200, "支付取消"));
                    break;
                // Only logged: payCallback gets neither success nor failure for an unknown result,
                // nor for any payState other than 0, 1, 2 and -1.
                case -1:
                    LogUtil.e("tag", "用户支付结果未知，建议查询余额：" + payRet.toString()); // 支付结果未知，建议查询余额
                    break;
                default:
                    break;
            }
        } else { // 支付失败原因，此时不需要判断paystate
            // Maps platform flags to the SDK's own codes: 4001 to -100200 (cancel), 3100 to
            // -100103 (log in again), and 4002 and all other flags to -100201.
            switch (payRet.flag) { // 平台错误码
                case 4001: // 用户取消
                    LogUtil.e("tag", "用户取消支付：" + payRet.toString());
                    payCallback.onFailed(new CSMasterErrorInfo(-100200, "支付取消"));
                    break;
                case 4002: // 支付失败（比如参数有误等）
                    LogUtil.e("tag", "支付失败，参数错误" + payRet.toString());
                    payCallback.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                    break;
                case 3100: // openId对应的登录态过期
                    LogUtil.e("tag", "登录态过期，请重新登录：" + payRet.toString());
                    payCallback.onFailed(new CSMasterErrorInfo(-100103, "请重新登陆"));
                    break;
                default:
                    LogUtil.e("tag", "支付异常" + payRet.toString()); // 支付逻辑错误
                    payCallback.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                    break;

            }
        }
    }

    /**
     * Reads the login record again instead of reusing loginRet, so the token comes from the
     * current login. Example: a QQ login (platform 1) sends payToken as openkey, and a WeChat
     * login (2) sends accessToken; any other platform value leaves openkey out.
     */
    public Map<String, Object> build(PayRet mPayRet) {

        Map<String, Object> tokenParams = new HashMap<String, Object>();
        UserLoginRet ret = new UserLoginRet();
        int platform = YSDKApi.getLoginRecord(ret);

        // 1：QQ登录用payToken，2：微信登录用accessToken
        if (platform == 1) {
            tokenParams.put("openkey", ret.getPayToken());
        } else if (platform == 2) {
            tokenParams.put("openkey", ret.getAccessToken());
        }
        tokenParams.put("openID", ret.open_id);
        tokenParams.put("pf", ret.pf);
        tokenParams.put("pfkey", ret.pf_key);
        tokenParams.put("zoneid", payInfo.getZoneId());// 游戏分区ID
        tokenParams.put("ratio", payInfo.getRatio());

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cp", "yyb");
        params.put("game_id", ConfigUtil.getAppgameAppId(mContext));
        // The token fields travel as one JSON string under data, while zone and amount are also
        // sent as top-level fields.
        params.put("data", getJsonToken(tokenParams));
        params.put("extra_info", YdMasterSDK.ysdkExt);
        params.put("callback", "1");//是否回调发送货物到游戏
        params.put("username", payInfo.getCpUserInfo().getUserName());
        params.put("amount", payInfo.getAmount());//支付金额
        params.put("_server", payInfo.getZoneId());//游戏区服
        return params;
    }

    /**
     * A key whose put throws JSONException is silently dropped, but the logged key set still lists
     * it, so the log can show keys that are missing from the JSON.
     */
    private String getJsonToken(Map<String, Object> tokenParams) {
        JSONObject json = new JSONObject();
        Set<String> keys = tokenParams.keySet();
        for (String key : keys) {
            try {
                json.put(key, tokenParams.get(key));
            } catch (JSONException e) {
            }
        }
        LogUtil.e("pay check data-json keys:" + keys);
        return json.toString();
    }


}
