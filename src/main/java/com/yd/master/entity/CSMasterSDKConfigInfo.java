/*
 * Immutable result of reading the SDK configuration, holding an error code and the game id; both
 * are fixed at construction and have no setters.
 */
package com.yd.master.entity;

/**
 * What ConfigUtil.loadConfig read from assets/sdk.properties; errorCode 0 means complete.
 */
public class CSMasterSDKConfigInfo {
    private final int errorCode;
    private final String gameId;

    public CSMasterSDKConfigInfo(int errorCode, String gameId) {
        this.errorCode = errorCode;
        this.gameId = gameId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getGameId() {
        return gameId;
    }
}
