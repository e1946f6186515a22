/*
 * Lists the two height unit choices, UNIT_CM and UNIT_FT_IN.
 */
package com.dravanex.qnplugin.model;

public enum QNHeightUnit {
    UNIT_CM,
    UNIT_FT_IN,

}
