/*
 * Sends the appId as a GET query to the auth URL and returns the response body as text, throwing
 * on any status other than 200.
 */
package com.dravanex.qnplugin.utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class QNNetUtils {

    /**
     * 鉴权服务器地址，系统属性 qnplugin.auth.url 可指定，默认本机
     */
    private static final String AUTH_URL_PROPERTY = "qnplugin.auth.url";
    private static final String DEFAULT_AUTH_URL = "http://127.0.0.1:8080/checkAppId";

    /**
     * 联网校验appId，阻塞调用，返回服务器的加密应答；失败时抛出异常
     */
    public static String syncCheckAppId(String appId) throws Exception {
        // The property is read on every call, so a test can point it at a local server just before
        // calling.
        String url = System.getProperty(AUTH_URL_PROPERTY, DEFAULT_AUTH_URL)
                + "?app_id=" + URLEncoder.encode(appId, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getResponseCode sends the request; the finally below disconnects on both the return
            // and the throw.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("鉴权请求失败: " + connection.getResponseCode());
            }
            return QNFileUtils.readInputStream(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
