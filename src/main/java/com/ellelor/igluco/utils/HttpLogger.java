/*
 * Sends each OkHttp logging-interceptor line to AndonLogUtils.logLongMessage under one fixed tag.
 */
package com.ellelor.igluco.utils;

import com.ixtavex.kit.utils.AndonLogUtils;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        AndonLogUtils.logLongMessage("MyVitals4HttpLogger", message);
    }
}
