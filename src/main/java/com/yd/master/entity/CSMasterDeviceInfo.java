package com.yd.master.entity;

/**
 * Only the type of CSMasterBaseSDK.deviceInfo, which nothing fills.
 */
public class CSMasterDeviceInfo {
}
