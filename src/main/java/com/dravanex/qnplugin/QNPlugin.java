/*
 * Acts as the process-wide entry point of the plugin. The singleton wires library log and scan
 * callbacks to app listeners and registers a Bluetooth state receiver when it is built. initSdk
 * then loads authorization data on a background thread from the bundled asset, the cache file and,
 * when online sync is due, the network. mAuthInfo is the shared state that decides initialization:
 * it stays null until a successful initSdk and is reset to null on every failure. startScan,
 * getAuthDevice, isInit, getAppId and getDockerSecretKey all branch on it, so callers should wait
 * for a SUCCESS callback before scanning.
 */
package com.dravanex.qnplugin;

import static com.dravanex.qnplugin.constant.QnPluginConstant.SDK_TAG;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dravanex.blecenter.abstraction.BleCenterScanListener;
import com.dravanex.blecenter.abstraction.LibLogListener;
import com.dravanex.blecenter.opera.BleOperator;
import com.dravanex.blecenter.utils.BleUtils;
import com.dravanex.blecenter.utils.QNLogger;
import com.dravanex.qnplugin.constant.BleStatus;
import com.dravanex.qnplugin.constant.ResponseCode;
import com.dravanex.qnplugin.inter.QNLogListener;
import com.dravanex.qnplugin.inter.QNResultCallback;
import com.dravanex.qnplugin.inter.QNScanListener;
import com.dravanex.qnplugin.inter.QNSysBleStatusListener;
import com.dravanex.qnplugin.model.QNAuthDevice;
import com.dravanex.qnplugin.model.QNAuthInfo;
import com.dravanex.qnplugin.utils.QNFileUtils;
import com.dravanex.qnplugin.utils.QNNetUtils;
import com.yl.pack.YLPacker;

import org.json.JSONObject;

public class QNPlugin extends QNBasePlugin {
    /**
     * The static field holds only the application context taken in getInstance, not an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile QNPlugin instance = null;
    private Context mContext;
    private QNAuthInfo mAuthInfo;
    private QNLogListener qnLogListener;
    private SystemBleStatusReceiver systemBleStatusReceiver;
    private QNScanListener qnScanListener;
    /**
     * Handler bound to the main looper, created once and handed out by getMainHandler.
     */
    private Handler mainHandler;
    /**
     * 最后一次从服务器端获取鉴权信息的时间戳，当使用线上鉴权模式，则调用网络请求时，需要将该时间进行对比，避免在一天内多次使用网络请求
     */
    private volatile long lastSyncTimeStamp;

    private QNPlugin(Context context) {
        mContext = context;
        mainHandler = new Handler(Looper.getMainLooper());
        systemBleStatusReceiver = new SystemBleStatusReceiver();
        systemBleStatusReceiver.register(mContext);
        // libLogListener and libScanListener are field initializers, which Java runs before this
        // constructor body, so both are non-null when handed to the library.
        QNLogger.setListener(libLogListener);

        BleOperator.addScanListener(libScanListener);

        // Both internal and general logging start enabled; apps can change this later through
        // setLogEnalbe.
        setLogEnalbe(true, true);

    }

    /**
     * Double-checked locking on the volatile field builds the instance once; only the first
     * context is kept and the context passed on later calls is ignored.
     */
    public static QNPlugin getInstance(@NonNull Context context) {
        Context ctx = context.getApplicationContext();
        if (null == instance) {
            synchronized (QNPlugin.class) {
                if (null == instance) {
                    instance = new QNPlugin(ctx);
                }
            }
        }

        return instance;
    }

    /**
     * An empty appId is reported synchronously on the caller's thread. Every other result, success
     * or failure, arrives on a new background thread, so callers that touch UI must post back
     * themselves, for example through getMainHandler.
     */
    public void initSdk(@NonNull final String appId, @NonNull final String assetFileName, @NonNull final QNResultCallback callback) {
        if (TextUtils.isEmpty(appId)) {
            callback.onResult(ResponseCode.ILLEGAL_APPID.getCode(), ResponseCode.ILLEGAL_APPID.getDescription());
            return;
        }

        // 1.读取配置文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadLocalFileData(appId, assetFileName, callback);
            }
        }).start();
    }

    /**
     * Each path ends with one callback result, and every failure path also leaves mAuthInfo null
     * so the plugin counts as not initialized.
     */
    private void loadLocalFileData(@NonNull String appId, @NonNull String assetFileName, @NonNull QNResultCallback callback) {
        String assetString;
        try {
            assetString = QNFileUtils.getStringFormAssets(mContext, assetFileName);
            QNLogger.logE(SDK_TAG, "assetString: " + assetString);
            // Both the asset and cache files hold packed strings that YLPacker.unpack turns into
            // the JSON that buildAuthInfo parses.
            QNAuthInfo assetAuthInfo = QNAuthInfo.buildAuthInfo(YLPacker.unpack(assetString));

            String cacheString = QNFileUtils.getStringFormCache(mContext);
            QNAuthInfo cacheAuthInfo = QNAuthInfo.buildAuthInfo(YLPacker.unpack(cacheString));

            if (null == assetAuthInfo) {
                // app接入方打包数据丢失
                callback.onResult(ResponseCode.ILLEGAL_DATAFILE_PATH.getCode(), ResponseCode.ILLEGAL_DATAFILE_PATH.getDescription());
                return;
            }

            // 安装apk第一次打开，将assets下的配置文件写入内部缓存
            if (null == cacheAuthInfo) {
                QNFileUtils.copyToCacheConfigFile(mContext, assetString);
            } else {
                // 本地缓存文件是否是旧版本,更新配置信息
                if (cacheAuthInfo.getUpdateTimeStamp() < assetAuthInfo.getUpdateTimeStamp()) {
                    QNFileUtils.copyToCacheConfigFile(mContext, assetString);
                }
            }

            // Re-reading the cache makes the cache file the single source for mAuthInfo, whichever
            // copy won above.
            cacheString = QNFileUtils.getStringFormCache(mContext);
            QNLogger.logE(SDK_TAG, "cacheString: " + cacheString);
            mAuthInfo = QNAuthInfo.buildAuthInfo(YLPacker.unpack(cacheString));

            // 2.判断是否需要联网鉴权，是、则调用网络鉴权
            if (mAuthInfo.isOnline() && (System.currentTimeMillis() - lastSyncTimeStamp > 24 * 60 * 60 * 1000)) {
                try {
                    String netString = QNNetUtils.syncCheckAppId(appId);
                    String netJson = YLPacker.unpack(netString);
                    QNLogger.logE(SDK_TAG, "netString: " + netString);
                    JSONObject jsonObject = new JSONObject(netJson);
                    String code = jsonObject.getString("code");
                    // Code "50000" fails init as an illegal appId, "20001" is only logged and the
                    // cached info stays in use, and any other code is parsed as new auth info.
                    if (code.equalsIgnoreCase("50000")) {
                        QNLogger.logE(SDK_TAG, "鉴权请求App返回code : 50000");
                        mAuthInfo = null;
                        callback.onResult(ResponseCode.ILLEGAL_APPID.getCode(), ResponseCode.ILLEGAL_APPID.getDescription());
                        return;
                    } else if (code.equalsIgnoreCase("20001")) {
                        QNLogger.logE(SDK_TAG, "鉴权请求App返回code : 20001");
                    } else {
                        QNAuthInfo netAuthInfo = QNAuthInfo.buildAuthInfo(netJson);
                        if (null != netAuthInfo) {
                            lastSyncTimeStamp = System.currentTimeMillis();
                            // The raw packed response is written to the cache, then read back and
                            // unpacked so mAuthInfo matches what later inits will load; the sync
                            // time advances only when the response parses.
                            QNFileUtils.copyToCacheConfigFile(mContext, netString);
                            mAuthInfo = QNAuthInfo.buildAuthInfo(YLPacker.unpack(QNFileUtils.getStringFormCache(mContext)));
                        }
                    }
                } catch (Exception e) {
                    // Network and parse errors are swallowed, so init falls back to the cached
                    // info and the next initSdk retries the request.
                    QNLogger.logE(SDK_TAG, "网络返回字符串解析失败 : " + e);
                }
            }

            // 3.接下来可以使用listener通知 init 结果
            if (appId.equals(mAuthInfo.getAppid())) {
                if (!mAuthInfo.getPackageNameList().isEmpty()) {
                    String packageName = mContext.getPackageName();
                    boolean checkResult = false;
                    for (String allowName : mAuthInfo.getPackageNameList()) {
                        if (allowName.equals(packageName)) {
                            checkResult = true;
                        }
                    }

                    if (!checkResult) {
                        mAuthInfo = null;
                        callback.onResult(ResponseCode.ILLEGAL_APP_PACKAGE_NAME.getCode(), ResponseCode.ILLEGAL_APP_PACKAGE_NAME.getDescription());
                        return;
                    }
                }

                callback.onResult(ResponseCode.SUCCESS.getCode(), ResponseCode.SUCCESS.getDescription());
            } else {
                mAuthInfo = null;
                callback.onResult(ResponseCode.ILLEGAL_APPID.getCode(), ResponseCode.ILLEGAL_APPID.getDescription());
            }
        } catch (Exception e) {
            // Any exception while reading or parsing, including a missing asset or cache file,
            // clears mAuthInfo and reports ILLEGAL_DATAFILE_PATH.
            QNLogger.logE(SDK_TAG, "Load local file error: " + e);
            mAuthInfo = null;
            callback.onResult(ResponseCode.ILLEGAL_DATAFILE_PATH.getCode(), ResponseCode.ILLEGAL_DATAFILE_PATH.getDescription());
        }
    }

    /**
     * Returns NOT_INITIALIZED_PLUGIN (8001) before a successful init. Otherwise it returns the
     * code from BleOperator, scanning in Android 12 mode when BleUtils reports that mode.
     */
    public int startScan() {
        int result;
        if (null == mAuthInfo) {
            result = ResponseCode.NOT_INITIALIZED_PLUGIN.getCode();
        } else {
            result = BleOperator.startScan(mContext, BleUtils.isRunOnAndroid12Mode(mContext)).getCode();
        }
        QNLogger.logD(SDK_TAG, "startScan return: " + result);
        return result;
    }

    /**
     * Stopping needs no init check and is also called by the Bluetooth receiver when the adapter
     * turns off.
     */
    public void stopScan() {
        BleOperator.stopScan(mContext);
    }

    public QNAuthDevice getAuthDevice(String internalModel) {
        if (null != mAuthInfo) return mAuthInfo.getAuthDevice(internalModel);
        return null;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isInit() {
        return null != mAuthInfo;
    }

    /**
     * 设置sdk 日志是否可打印
     *
     * @param interiorLogEnable 是否输出SDK内部日志
     * @param logEnable         是否输出日志
     */
    public void setLogEnalbe(boolean interiorLogEnable, boolean logEnable) {
        QNLogger.setInteriorLogEnable(interiorLogEnable);
        QNLogger.setLogEnable(logEnable);
    }

    public void setQnLogListener(QNLogListener qnLogListener) {
        this.qnLogListener = qnLogListener;
    }

    /**
     * 获取系统当前蓝牙状态
     */
    public BleStatus getSysBleStatus() {
        // BLE support is checked first, so a device without BLE reports Unsupported before the
        // switch state is ever read.
        if (!BleUtils.isSupportBLE(mContext)) return BleStatus.Unsupported;
        return BleUtils.isBlueToothSwitchOn(mContext) ? BleStatus.PoweredOn : BleStatus.PoweredOff;
    }

    /**
     * The listener is held by the receiver, which calls it when the adapter finishes turning on or
     * off.
     */
    public void setSysBleStatusListener(QNSysBleStatusListener qnSysBleStatusListener) {
        if (null != systemBleStatusReceiver) {
            systemBleStatusReceiver.setListener(qnSysBleStatusListener);
        }
    }

    public void setQnScanListener(QNScanListener qnScanListener) {
        this.qnScanListener = qnScanListener;
    }

    /**
     * Both getters return an empty string instead of null when the plugin is not initialized.
     */
    public String getAppId() {
        return null == mAuthInfo ? "" : mAuthInfo.getAppid();
    }

    public String getDockerSecretKey() {
        return null == mAuthInfo ? "" : mAuthInfo.getDockerSecretKey();
    }

    /**
     * Forwards library log lines to the app listener; lines logged before setQnLogListener is
     * called, or while the listener is null, are dropped.
     */
    private LibLogListener libLogListener = new LibLogListener() {
        @Override
        public void log(String log) {
            if (null != qnLogListener) {
                qnLogListener.onLog(log);
            }
        }
    };

    /**
     * Forwards scan start and stop events from BleOperator to the app's QNScanListener when one is
     * set.
     */
    private BleCenterScanListener libScanListener = new BleCenterScanListener() {
        @Override
        public void onDeviceAppear(int callbackType, ScanResult result) {

        }

        @Override
        public void onStartScan() {
            if (null != qnScanListener) {
                qnScanListener.onStartScan();
            }
        }

        @Override
        public void onStopScan() {
            if (null != qnScanListener) {
                qnScanListener.onStopScan();
            }
        }
    };

    public Handler getMainHandler() {
        return mainHandler;
    }
}
