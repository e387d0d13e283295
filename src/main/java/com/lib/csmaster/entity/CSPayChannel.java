/*
 * Gathers payment fields from the pay info and the configured game id when the object is built,
 * then flattens them into a request parameter map. build() writes the fixed keys first and then
 * copies every entry of the extra map as a string. Because of that order, an extra entry with the
 * same key as a fixed one replaces the fixed value.
 */
package com.lib.csmaster.entity;

import android.content.Context;

import com.yd.master.entity.pay.CSMasterCpPayInfo;
import com.yd.master.utils.ConfigUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CSPayChannel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Extra parameters that build() merges last; may be null.
	 */
	private Map<String, Object> map;

	private Context context;
	private CSMasterCpPayInfo masterPayInfo;

	/**
	 * 参数列表
	 */
	private String referer = "";// 渠道 cp
	private String gameId = "";// 游戏id game_id
	private String userName = "";// 用户名 username
	private String amount = "";// 金额  amount
	private String gameServerId = "";// 服务器名称(或服务器id)  _server
	private String extraData = "";// 额外信息  extra_info
	private String money;// 验证信息  checksum

	public CSPayChannel(Context context, String referer, CSMasterCpPayInfo masterPayInfo, Map<String, Object> map) {
		super();
		this.context = context;
		this.map = map;
		this.masterPayInfo = masterPayInfo;
		this.referer = referer;
		this.gameId = ConfigUtil.getAppgameAppId(context);
		this.userName = masterPayInfo.getCpUserInfo().getUserName();
		this.amount = masterPayInfo.getAmount();
		this.gameServerId = masterPayInfo.getZoneId();
		this.extraData = masterPayInfo.getExtraData();
		// The checksum field is filled from the same getAmount() value as amount.
		this.money = masterPayInfo.getAmount();
	}

	public Map<String, Object> build() {
		Map<String, Object> params = new HashMap<>();
		params.put("cp", referer);
		params.put("game_id", gameId);
		params.put("username", userName);
		params.put("amount", amount);
		params.put("_server", gameServerId);//服务器
		params.put("extra_info", extraData);
		params.put("checksum", money);
		// A null extra map is skipped; String.valueOf turns a null value into the text "null".
		if (map != null) {
			for (Map.Entry<String, Object> e : map.entrySet()) {
				params.put(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		return params;
	}

	public CSMasterCpPayInfo getMasterPayInfo() {
		return masterPayInfo;
	}

	public void setMasterPayInfo(CSMasterCpPayInfo masterPayInfo) {
		this.masterPayInfo = masterPayInfo;
	}

}
