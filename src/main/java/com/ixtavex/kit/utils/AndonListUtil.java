package com.ixtavex.kit.utils;

import java.util.List;

/**
 * List 工具类
 */
public class AndonListUtil {

    private AndonListUtil() {
    }

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
