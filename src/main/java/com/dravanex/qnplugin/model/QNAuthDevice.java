/*
 * Holds one authorised device as three strings: its display model, its internal model id and a
 * packed hmac text.
 */
package com.dravanex.qnplugin.model;

/**
 * 授权设备
 */
public class QNAuthDevice {

    private String model;
    private String modelId;
    /**
     * The tests unpack this with YLPacker into JSON that carries method, body_index_flag and
     * added_index_flag.
     */
    private String hmac;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getHmac() {
        return hmac;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }
}
