package com.melredor.sdk;

import java.util.Map;

/**
 * Role data from the game: eventName, roleId, roleName, roleLevel, serverId, serverName, roleCTime (ms).
 */
public class MLUserExtraData {

	private final Map<String, String> data;

	public MLUserExtraData(Map<String, String> data) {
		this.data = data;
	}

	public Map<String, String> getMapUserExtraData() {
		return data;
	}
}
