/*
 * Defines the result codes passed to QNResultCallback and returned by startScan, each with a
 * number and a description. The description is picked once, when the enum loads, from
 * QNLogger.isSdkMode(): English when it is true, Chinese otherwise, so later mode changes do not
 * alter it.
 */
package com.dravanex.qnplugin.constant;

import androidx.annotation.NonNull;

import com.dravanex.blecenter.utils.QNLogger;

public enum ResponseCode {
    SUCCESS(0,
            QNLogger.isSdkMode() ? "Success" : "无错误"),

    DEVICE_NOT_ALLOW_INTERACT(1004,
            QNLogger.isSdkMode() ? "Device not allow interact" : "设备尚未允许交互"),

    ILLEGAL_DEVICE(1005,
            QNLogger.isSdkMode() ? "Illegal device" : "设备类型错误"),

    ILLEGAL_PARAMETER(1020,
            QNLogger.isSdkMode() ? "Illegal parameter" : "传入参数有误"),

    NOT_INITIALIZED_PLUGIN(8001,
            QNLogger.isSdkMode() ? "Not initialized plugin" : "plugin未初始化"),

    ILLEGAL_APPID(8002,
            QNLogger.isSdkMode() ? "Illegal appId" : "AppId无效"),

    ILLEGAL_DATAFILE_PATH(8003,
            QNLogger.isSdkMode() ? "Illegal datafile path" : "SDK配置文件路径无效"),

    ILLEGAL_APP_PACKAGE_NAME(8004,
            QNLogger.isSdkMode() ? "Illegal app package name" : "APP包名无效");


    private final int code;
    private final String description;

    ResponseCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public boolean isSuccess() {
        return this == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @NonNull
    @Override
    public String toString() {
        // Builds a JSON-shaped string by hand; for example, SUCCESS in SDK mode gives
        // {"ResponseCode": {"code":0, "description": "Success"}}.
        return "{\"ResponseCode\": {" +
                "\"code\":" + code +
                ", \"description\": \"" + description + '\"' +
                "}}";
    }
}
