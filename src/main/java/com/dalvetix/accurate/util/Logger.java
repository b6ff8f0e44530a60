/*
 * Thin front for BoxLogger: errors get a tag taken from a string or from an object's simple class
 * name, and debug messages go out at info level.
 */
package com.dalvetix.accurate.util;

import com.lannoto.log.BoxLogger;

/**
 * 日志：tag 可以是字符串或对象（取其类名）
 */
public class Logger {

    public static void logError(Object tag, String msg) {
        BoxLogger.errorWithTag(tagOf(tag), msg);
    }

    public static void logDebug(String tag, String msg) {
        BoxLogger.info(tag, msg);
    }

    private static String tagOf(Object tag) {
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }
}
