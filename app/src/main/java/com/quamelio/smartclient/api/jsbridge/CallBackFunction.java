/*
 * Single-method callback that receives a string of data.
 */
package com.quamelio.smartclient.api.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
