package com.dravanex.qnplugin.model;

/**
 * 身高的单位
 */
public enum QNLengthUnit {
    /**
     * Declaration order fixes the ordinals: UNIT_CM is 0 and UNIT_IN is 2.
     */
    UNIT_CM,            //公制长度单位
    UNIT_FT_IN,         //英制长度单位 英尺及英寸
    UNIT_IN             //英制长度单位 英寸
}
