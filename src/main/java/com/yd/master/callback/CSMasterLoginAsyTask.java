/*
 * Posts params through AsyTask to a base address joined with a path, handing the raw answer or the
 * cancel to the given callback.
 */
package com.yd.master.callback;

import com.lib.csmaster.utils.AsyTask;

import java.util.Map;

/**
 * Posts to the relay server: url + path.
 */
public class CSMasterLoginAsyTask {

    public static CSMasterLoginAsyTask newInstance() {
        return new CSMasterLoginAsyTask();
    }

    public void doPost(String url, Map<String, Object> params, String path, CSMasterHttpCallBack callBack) {
        // No separator is added, so path must begin with "/" and url must not end with one, as in
        // base + "/h5/api/tj.php".
        AsyTask.newInstance().doPost(url + path, params, callBack);
    }
}
