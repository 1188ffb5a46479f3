/*
 * Formats a millisecond duration as seconds with two decimals and an "s" suffix, e.g. 1500 gives
 * "1.50s".
 */
package com.valretix.commom.utils;

import java.text.DecimalFormat;

/**
 * 时间工具类
 */
public class TimeUtils {

    public static String covertSecond(long millis) {
        DecimalFormat format = new DecimalFormat("#0.00");
        return format.format(millis / 1000.0) + "s";
    }
}
