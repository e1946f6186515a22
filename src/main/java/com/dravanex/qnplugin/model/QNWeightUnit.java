package com.dravanex.qnplugin.model;

/**
 * 体重数据单位
 */
public enum QNWeightUnit {
    /**
     * Declaration order fixes the ordinals: UNIT_KG is 0 and UNIT_ST is 4.
     */
    UNIT_KG,            //公斤
    UNIT_LB,            //磅
    UNIT_JIN,           //斤
    UNIT_ST_LB,         //英石及磅
    UNIT_ST;            //英石
}
