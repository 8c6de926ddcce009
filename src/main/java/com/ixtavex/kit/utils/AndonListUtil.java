/*
 * Null-safe emptiness check: a null list and an empty list both count as empty.
 */
package com.ixtavex.kit.utils;

import java.util.List;

/**
 * List helpers.
 */
public class AndonListUtil {

    private AndonListUtil() {
    }

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
