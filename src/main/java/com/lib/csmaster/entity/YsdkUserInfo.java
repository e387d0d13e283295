package com.lib.csmaster.entity;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * The YSDK login record as saved locally by AccreditState.
 */
public class YsdkUserInfo extends UserLoginRet {
}
