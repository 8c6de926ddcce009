/*
 * Lazily created singleton that hands out new POST-string request builders through OkHttpUtils,
 * and holds the Method enum that AndonExService switches on.
 */
package com.ixtavex.kit.network;

import com.ixtavex.kit.network.builder.PostStringBuilder;

public class AndonNetUtil {
    private static AndonNetUtil instance;

    private AndonNetUtil() {
    }

    public static AndonNetUtil getInstance() {
        if (instance == null) {
            instance = new AndonNetUtil();
        }
        return instance;
    }

    public PostStringBuilder newPostStringBuilder(String urlPiece) {
        return OkHttpUtils.newPostStringBuilder(urlPiece);
    }

    /**
     * POST has no case in AndonExService.execute and falls to its default branch.
     */
    public enum Method {
        GET,
        POST,
        POSTSTRING,
        PUT,
        DELETE,
        PATCH;
    }
}
