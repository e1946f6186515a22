/*
 * Callback reporting an outcome as an integer status plus a description string.
 */
package com.dravanex.qnplugin.inter;

/**
 * 结果回调
 */
public interface QNResultCallback {

    void onResult(int status, String des);


}
