/*
 * Reads text from app assets or from one fixed cache file in the app's files directory, and
 * overwrites or deletes that file. Every read goes through readInputStream, and failures are
 * logged and become an empty string or a deleted file rather than an exception.
 */
package com.dravanex.qnplugin.utils;

import static com.dravanex.qnplugin.constant.QnPluginConstant.SDK_TAG;

import android.content.Context;

import com.dravanex.blecenter.utils.QNLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class QNFileUtils {

    /**
     * Starts with a slash because it is appended to the files-directory path as a plain string.
     */
    private static String CACHE_CONFIG = "/qncacheconfig";

    public static String getStringFormAssets(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            return readInputStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogger.logE(SDK_TAG, "读取assets目录下文件数据异常:" + e.getLocalizedMessage());
            return "";
        }
    }

    public static String readInputStream(InputStream is) throws Exception {
        InputStreamReader streamReader = new InputStreamReader(is);
        BufferedReader bufReader = new BufferedReader(streamReader);
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            // readLine strips line terminators, so "a\nb" comes back as "ab"; bytes decode with
            // the platform default charset.
            while ((line = bufReader.readLine()) != null)
                sb.append(line);
        } finally {
            // Closing the reader also closes the passed-in stream, even when reading fails.
            streamReader.close();
        }
        return sb.toString();
    }

    public static String getStringFormCache(Context context) {
        File cacheFile = new File(context.getFilesDir() + CACHE_CONFIG);
        if (!cacheFile.exists()) {
            return "";
        }
        try {
            return readInputStream(new FileInputStream(cacheFile));
        } catch (Exception ignored) {

        }
        return "";
    }

    public static void copyToCacheConfigFile(Context context, String content) {
        try {
            File cacheFile = new File(context.getFilesDir() + CACHE_CONFIG);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            // FileOutputStream truncates, so the new content replaces any previous file.
            FileOutputStream fos = new FileOutputStream(cacheFile);
            try {
                fos.write(content.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            QNLogger.logE(SDK_TAG, "复制到缓存文件失败:" + e.getLocalizedMessage());
            // Deleting after a failure keeps a partly written file from being read back later.
            deleteCacheConfigFile(context);
        }
    }

    public static void deleteCacheConfigFile(Context context) {
        // File(parent, child) treats the leading slash as relative, so this is the same path the
        // other methods build.
        File cacheFile = new File(context.getFilesDir(), CACHE_CONFIG);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
    }
}
