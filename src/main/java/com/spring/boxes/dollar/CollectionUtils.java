/*
 * Null-tolerant collection helpers that delegate to commons-collections4, so a null collection
 * counts as empty and reports a size of zero.
 */
package com.spring.boxes.dollar;

import java.util.Collection;

/**
 * 集合工具: null 视为空集合, 沿用 commons-collections4
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return org.apache.commons.collections4.CollectionUtils.isEmpty(collection);
    }

    public static int size(Collection<?> collection) {
        return org.apache.commons.collections4.CollectionUtils.size(collection);
    }
}
