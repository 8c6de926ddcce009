/*
 * Streams a response body into directory/fileName in 2048-byte chunks and reports progress after
 * every chunk. It does this by posting a FileCallbackProgressTask to the default OkHttpUtils
 * platform, which reaches notifyProgress through dispatchProgress. Both directory and fileName
 * come from the two-argument constructor. Failures are logged and then passed to onFailure.
 */
package com.ixtavex.kit.network.callback;

import com.ixtavex.kit.network.OkHttpUtils;
import com.ixtavex.kit.network.builder.RequestBuilder;
import com.ixtavex.kit.network.request.RequestCall;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends Callback<File> {
    private String directory;
    private String fileName;

    public FileCallback() {
    }

    public FileCallback(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    /**
     * Progress is the fraction finished/total, so 1024 of 4096 bytes gives 0.25. contentLength()
     * is -1 when the length is unknown, which makes the value negative.
     */
    private void notifyProgress(long finished, final long total, final int id) {
        onProgress(1.0f * finished / total, total, id);
    }

    /**
     * Static entry point so that code outside this class can trigger the private notifyProgress on
     * a given callback.
     */
    public static void dispatchProgress(final FileCallback callback, final long finished, final long total, final int id) {
        callback.notifyProgress(finished, total, id);
    }

    private File writeToFile(Response response, int id) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        byte[] buf = new byte[2048];
        int len = 0;
        InputStream is = body.byteStream();
        long total = body.contentLength();
        long sum = 0;

        File dir = new File(directory);
        if (!dir.exists()) {
            // The mkdirs result is only logged. Writing proceeds either way, and FileOutputStream
            // throws if the directory is still missing.
            boolean created = dir.mkdirs();
            AndonLogUtils.logError("fileCallback", created + "");
        }

        File file = new File(dir, fileName);
        // try-with-resources closes the output file both on success and when an IOException
        // propagates to the caller.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                OkHttpUtils.getDefault().getPlatform().execute(new FileCallbackProgressTask(this, sum, total, id));
            }
            fos.flush();
            return file;
        }
    }

    @Override
    public void onError(RequestCall call, Exception e, int code, String msg, int id) {
        if (msg != null) {
            logFailure(code, msg, call.getRequestBuilder());
        } else {
            logFailure(code, "null", call.getRequestBuilder());
        }
        onFailure(call, e, code, msg, id);
    }

    @Override
    public File parseResponse(Response response, RequestBuilder builder, int id) throws Exception {
        return writeToFile(response, id);
    }

    public abstract void onFailure(RequestCall call, Exception e, int code, String msg, int id);

    public abstract void onProgress(float progress, long total, int id);
}
