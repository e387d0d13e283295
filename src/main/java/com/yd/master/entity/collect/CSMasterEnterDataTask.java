package com.yd.master.entity.collect;

import com.yd.master.callback.CSMasterHttpCallBack;
import com.yd.master.callback.CSMasterLoginAsyTask;
import com.yd.master.http.CSMasterHttp;
import com.yd.master.utils.LogUtil;

/**
 * Sends role data to the server, or through the relay once the game is switched. The answer is
 * only logged.
 */
public class CSMasterEnterDataTask implements CSMasterHttpCallBack {

    public static CSMasterEnterDataTask newInstance() {
        return new CSMasterEnterDataTask();
    }

    public void doRequest(CSMasterEnterDataChannel channel) {
        CSMasterHttp.post("/api/role", channel.build(), this);
    }

    public void doEnterDataRequest(CSMasterEnterDataChannel channel) {
        CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH, channel.build(), "/h5/api/tj.php", this);
    }

    @Override
    public void onResponse(String result) {
        LogUtil.i("role data: " + result);
    }

    @Override
    public void onCancel() {
        LogUtil.e("role data not sent");
    }
}
