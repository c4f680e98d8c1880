/*
 * Null-safe read: val maps a null string to an empty one and leaves other strings unchanged.
 */
package com.spring.boxes.dollar;

/**
 * 取值工具
 */
public final class ValueUtils {

    private ValueUtils() {
    }

    public static String val(String value) {
        return StringUtils.defaultString(value);
    }
}
