/*
 * Rounds doubles to a given number of decimal places with half-up rounding, formats rounded values
 * as strings, converts doubles to ints by truncating, ceiling or rounding, and checks whether a
 * string is a plain signed decimal number. getPrecisionShow builds on getPrecision, and the one-,
 * two- and five-place helpers delegate to it.
 */
package com.dravanex.qnplugin.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 功能描述：数字工具类
 */
public class NumberUtils {

    /**
     * Accepts an optional sign, then digits with an optional dot and fraction, or a dot followed
     * by digits: "-3.", "+.5" and "12" match, while "1e5" and "." do not.
     */
    private static final Pattern pattern = Pattern.compile("^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$");

    /**
     * 功能描述：保留小数，四舍五入
     * <p>
     * 如：getPrecision(78.25,2,false) = 78.25
     * <p>
     * 如：getPrecision(78.26,2,false) = 78.26
     * <p>
     * 如：getPrecision(78.56,1,false) = 78.6
     * <p>
     * 如：getPrecision(78.51,1,false) = 78.5
     * <p>
     * 如：getPrecision(78.01,2,false) = 78.01
     * <p>
     * 如：getPrecision(78.02,2,true) = 78.02
     * <p>
     *
     * @param d              要保留小数的变量
     * @param precision      小数位数
     * @param isRemoveZeroId 如果小数点后如果是0，是否去除
     * @return 保留指定小数位数的double
     */
    @SuppressLint("DefaultLocale")
    public static double getPrecision(double d, int precision, boolean isRemoveZeroId) {
        //小数点显示指定小数位数
        String pr = String.format(Locale.ENGLISH, "%." + (precision + 2) + "f", d);
        // The value is first formatted with two extra digits, then rounded half-up by BigDecimal,
        // e.g. 78.56 at precision 1 gives "78.560" and then "78.6".
        pr = new BigDecimal(pr).setScale(precision, RoundingMode.HALF_UP).toString();
        // Only one trailing zero is cut, and the string is parsed back to a double, so the
        // returned value is unchanged by the cut.
        if (isRemoveZeroId &&
                pr.contains(".") &&
                pr.endsWith("0")) {
            int l = pr.length();
            pr = pr.substring(0, l - 1);
        }
        return Double.parseDouble(pr);
    }

    /**
     * 获取包含指定小数位数的数字字符串
     *
     * @param d              数字原始值
     * @param precision      小数位数
     * @param isRemoveZeroId 如果小数点后如果是0，是否去除
     * @return 指定小数位数的数字字符串
     */
    public static String getPrecisionShow(double d, int precision, boolean isRemoveZeroId) {
        // The rounded value is reformatted to exactly precision digits, e.g. 78.5 at precision 2
        // gives "78.50", trimmed to "78.5"; 78.0 gives "78.00", trimmed only to "78.0".
        double pr = getPrecision(d, precision, isRemoveZeroId);
        //小数点显示精度位数
        String showPr = String.format(Locale.ENGLISH, "%." + precision + "f", pr);
        if (isRemoveZeroId &&
                showPr.contains(".") &&
                showPr.endsWith("0")) {
            int l = showPr.length();
            showPr = showPr.substring(0, l - 1);
        }
        return showPr;
    }

    public static double getOnePrecision(double d) {
        return getPrecision(d, 1, false);
    }

    public static double getTwoPrecision(double d, int precision, boolean isRemoveZeroId) {
        return getPrecision(d, 2, isRemoveZeroId);
    }

    public static double getFivePrecision(double d, int precision, boolean isRemoveZeroId) {
        return getPrecision(d, 5, isRemoveZeroId);
    }

    /**
     * The cast truncates toward zero, so -2.7 gives -2.
     */
    public static int getDownInt(double d) {
        return (int) d;
    }

    public static int getUpInt(double d) {
        return (int) Math.ceil(d);
    }

    /**
     * Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
     */
    public static int getRoundInt(double d) {
        return (int) Math.round(d);
    }

    /**
     * 判断字符串是否为数字，（正向字符串、负向字符串、小数字符串、包含正负号的字符串）
     *
     * @param str 要判断的字符串
     * @return 是否为数字
     */
    public static boolean isNum(String str) {
        // Null is rejected before the pattern is asked.
        return !TextUtils.isEmpty(str) && pattern.matcher(str).matches();
    }
}
