package com.dravanex.qnplugin.model;

/**
 * Only two values exist; declaration order fixes their ordinals.
 */
public enum QNGender {
    FEMALE,         //女
    MALE            //男
}
