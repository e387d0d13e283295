package com.lib.csmaster.utils;

import com.yd.master.http.CSMasterHttp;

public class Constant {
    // Read when the class is first used, so CSMasterHttp.init must have run by then.
    public static final String URL_GET_QQMEMBER = CSMasterHttp.URL_SWITCH + "/api/qq_member";
}
