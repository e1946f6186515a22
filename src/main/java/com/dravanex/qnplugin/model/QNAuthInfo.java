/*
 * Turns an authorization JSON string into app-level defaults, an allowed package list, optional
 * allowed scale names and a list of per-model entries, then answers lookups by internal model id.
 * buildAuthInfo is the only code here that fills the fields, so getAuthDevice must run on an
 * instance it returned. A lookup takes the matching entry's values, or the defaults when
 * connectOther is 1, and packs method and flag values as JSON through YLPacker.pack into the
 * returned device's hmac; ModelsBean also offers bit tests over its flags.
 */
package com.dravanex.qnplugin.model;

import static com.dravanex.qnplugin.constant.QnPluginConstant.SDK_TAG;

import android.text.TextUtils;

import com.dravanex.blecenter.utils.QNLogger;
import com.yl.pack.YLPacker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 授权服务器的敏感信息
 */
public class QNAuthInfo {
    private long updateTimeStamp;
    private String appid;
    private int serverType; // 服务类型（0在线，1离线），默认在线
    private String defaultModel; //默认的型号
    private int defaultMethod;//，设备使用的协议内部编号
    private long defaultIndexFlag;//默认开启的体脂指标项
    private int defaultAddedFlag;//默认开启的添加成员指标项
    private List<ModelsBean> models; //应用授权可用的设备列表项
    /**
     * Only the value 1 lets getAuthDevice fall back to the defaults for an id absent from models;
     * 0, also what a missing key gives, rejects it.
     */
    private int connectOther; // 表示是否连接授权列表以外的设备

    /**
     * Never null after buildAuthInfo: empty when the key is absent or empty, or when parsing it
     * fails.
     */
    private List<String> packageNameList;//本appKey允许的包名列表

    /**
     * Stays 0 unless physique_flag is present in the JSON; followMethodFlag below behaves the same
     * way.
     */
    private int physiqueFlag;
    /**
     * Stays null when docker_secret_key is absent, unlike fields always read through optString,
     * which become an empty string.
     */
    private String dockerSecretKey;
    /**
     * Stays null unless the JSON has default_scale_name; when the key is present it becomes a
     * list, possibly empty.
     */
    private List<String> allowScaleNameList; // 允许连接的蓝牙名称列表

    private int followMethodFlag;

    /**
     * Returns null instead of throwing when anything fails: malformed JSON, a missing models array
     * (optJSONArray gives null, so length() throws) or a models element that is not an object.
     * Missing scalar keys just become 0 or an empty string through the opt methods.
     */
    public static QNAuthInfo buildAuthInfo(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            QNAuthInfo authInfo = new QNAuthInfo();
            authInfo.appid = jsonObject.optString("app_id");
            authInfo.serverType = jsonObject.optInt("server_type");
            authInfo.connectOther = jsonObject.optInt("connect_other");
            authInfo.defaultModel = jsonObject.optString("default_model");
            authInfo.defaultMethod = jsonObject.optInt("default_method");
            authInfo.defaultIndexFlag = jsonObject.optLong("default_index_flag");
            authInfo.defaultAddedFlag = jsonObject.optInt("default_added_flag");
            authInfo.updateTimeStamp = jsonObject.optLong("update_time_stamp");
            List<String> packageNameList = new ArrayList<>();
            try {

                // split drops trailing empty pieces, so "a,b" gives two names, "a, b" keeps the
                // leading space in " b", and a lone "," gives an empty array, which the length
                // check skips.
                String packageNameArray = jsonObject.optString("package_name_array");
                if (TextUtils.isEmpty(packageNameArray)) {
                    QNLogger.logE(SDK_TAG, "没有设置允许的包名");
                } else {
                    String[] allowArray = packageNameArray.split(",");
                    QNLogger.logE(SDK_TAG, "解析允许连接的包名：" + packageNameArray);
                    if (allowArray.length > 0) {
                        Collections.addAll(packageNameList, allowArray);
                    }
                }
            } catch (Exception e) {
                QNLogger.logE(SDK_TAG, "解析包名列表时报错！" + e);
            } finally {
                // Assigned in finally so a failed parse still leaves an empty list rather than
                // null.
                authInfo.packageNameList = packageNameList;
            }

            if (jsonObject.has("physique_flag")) {
                authInfo.physiqueFlag = jsonObject.optInt("physique_flag");
            }
            if (jsonObject.has("docker_secret_key")) {
                authInfo.dockerSecretKey = jsonObject.optString("docker_secret_key");
            }
            // 允许连接的蓝牙名，","分割的字符串
            if (jsonObject.has("default_scale_name")) {
                // Built only when the key exists; the split follows the package-name rules above,
                // and an empty value gives an empty list.
                List<String> allowList = new ArrayList<>();
                try {
                    String defaultScaleName = jsonObject.optString("default_scale_name");
                    if (TextUtils.isEmpty(defaultScaleName)) {
                        QNLogger.logE(SDK_TAG, "没有设置允许连接的蓝牙名");
                    } else {
                        String[] allowArray = defaultScaleName.split(",");
                        QNLogger.logE(SDK_TAG, "解析允许连接的蓝牙名：" + defaultScaleName);
                        if (allowArray.length > 0) {
                            Collections.addAll(allowList, allowArray);
                        }
                    }
                } catch (Exception e) {
                    QNLogger.logE(SDK_TAG, "解析允许连接的蓝牙名列表时报错！" + e);
                } finally {
                    authInfo.allowScaleNameList = allowList;
                }
            }

            if (jsonObject.has("follow_method_flag")) {
                authInfo.followMethodFlag = jsonObject.optInt("follow_method_flag");
            }


            JSONArray array = jsonObject.optJSONArray("models");
            List<ModelsBean> modelsList = new ArrayList<>();
            // Each element becomes one ModelsBean in JSON order; keys missing from an element read
            // as 0 or an empty string.
            for (int i = 0; i < array.length(); i++) {
                ModelsBean bean = new ModelsBean();
                JSONObject object = array.optJSONObject(i);
                bean.setModel(object.optString("model"));
                bean.setMethod(object.optInt("method"));
                bean.setInternalModel(object.optString("internal_model"));
                bean.setBodyIndexFlag(object.optLong("body_index_flag"));
                bean.setAddedIndexFlag(object.optInt("added_index_flag"));
                modelsList.add(bean);
            }
            authInfo.models = modelsList;
            return authInfo;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns null when the id matches no entry and connectOther is not 1, or when building or
     * packing the JSON throws. models must be non-null, because the loop runs outside the try and
     * would throw on an instance buildAuthInfo did not fill.
     */
    public QNAuthDevice getAuthDevice(String internalModel) {
        QNLogger.logD(SDK_TAG, "getAuthDevice internalModel: " + internalModel);
        // 筛选一个协议，返回授权设备
        QNAuthDevice authDevice = new QNAuthDevice();
        boolean hasFind = false;
        String authModel = defaultModel;
        int authMethod = defaultMethod;
        long authBodyIndexFlag = defaultIndexFlag;
        int authAddedIndexFlag = defaultAddedFlag;
        // There is no break, so with duplicate internal_model entries the last match wins; equals
        // is exact and case-sensitive, and a null internalModel matches nothing.
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).internalModel.equals(internalModel)) {
                authModel = models.get(i).model;
                authMethod = models.get(i).method;
                authBodyIndexFlag = models.get(i).bodyIndexFlag;
                authAddedIndexFlag = models.get(i).addedIndexFlag;
                hasFind = true;
            }
        }
        // Example: defaultMethod 3, id "X" not in models, connectOther 1, so the device gets
        // defaultModel, modelId "X" and a packed method of 3 with the default flags.
        if (hasFind || connectOther == 1) {
            try {
                JSONObject jsonObject = new JSONObject();
                authDevice.setModel(authModel);
                // modelId is always the requested id, even when the defaults were used.
                authDevice.setModelId(internalModel);
                jsonObject.put("method", authMethod);
                jsonObject.put("body_index_flag", authBodyIndexFlag);
                jsonObject.put("added_index_flag", authAddedIndexFlag);
                // Only method, body_index_flag and added_index_flag go into the packed JSON; model
                // and modelId are set on the device as plain values.
                authDevice.setHmac(YLPacker.pack(jsonObject.toString()));
                QNLogger.logD(SDK_TAG, "getAuthDevice model" + authDevice.getModel());
                return authDevice;
            } catch (Exception e) {
                QNLogger.logE(SDK_TAG, "getAuthDevice出错 " + e);
            }
        } else {
            QNLogger.logE(SDK_TAG, "getAuthDevice 未获取到授权设备");
        }
        return null;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    /**
     * A missing server_type parses as 0, so it counts as online.
     */
    public boolean isOnline() {
        return 0 == serverType;
    }

    public String getAppid() {
        return appid;
    }

    public String getDockerSecretKey() {
        return dockerSecretKey;
    }

    public List<String> getPackageNameList() {
        return packageNameList;
    }

    public static class ModelsBean {

        private String model;
        private int method;
        private String internalModel;
        private long bodyIndexFlag;
        private int addedIndexFlag;

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getMethod() {
            return method;
        }

        public void setMethod(int method) {
            this.method = method;
        }

        public String getInternalModel() {
            return internalModel;
        }

        public void setInternalModel(String internalModel) {
            this.internalModel = internalModel;
        }

        public long getBodyIndexFlag() {
            return bodyIndexFlag;
        }

        public void setBodyIndexFlag(long bodyIndexFlag) {
            this.bodyIndexFlag = bodyIndexFlag;
        }

        public boolean isNeedShow(int type) {
            // Tests bit number type of bodyIndexFlag: with 5 (binary 101), type 2 gives (5>>2)&1 =
            // 1, true, and type 1 gives 0, false. Java masks a long shift to 6 bits, so type 64
            // tests bit 0.
            return 1 == ((bodyIndexFlag >> type) & 1);
        }

        public boolean isAddedShow() {
            // Only exactly 1 counts; another nonzero value such as 3 returns false.
            return 1 == addedIndexFlag;
        }

        public int getAddedIndexFlag() {
            return addedIndexFlag;
        }

        public void setAddedIndexFlag(int addedIndexFlag) {
            this.addedIndexFlag = addedIndexFlag;
        }

        @Override
        public String toString() {
            return "ModelsBean{" +
                    "model='" + model + '\'' +
                    ", method=" + method +
                    ", internalModel='" + internalModel + '\'' +
                    ", bodyIndexFlag=" + bodyIndexFlag +
                    ", addedIndexFlag=" + addedIndexFlag +
                    '}';
        }
    }
}
