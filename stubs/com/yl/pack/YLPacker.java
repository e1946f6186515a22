package com.yl.pack;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the packer com.yl.pack.YLPacker, which can't be had. Its own reversible format
 * (Base64 of the UTF-8 text), not the real one: it reads no vendor file.
 */
public class YLPacker {

    public static String pack(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String unpack(String packed) {
        return new String(Base64.getDecoder().decode(packed), StandardCharsets.UTF_8);
    }
}
