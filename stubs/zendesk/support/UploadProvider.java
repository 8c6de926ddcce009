/*
 * Stand-in for the Zendesk Support SDK (com.zendesk:support): not served by Maven Central here, and
 * the support-ticket service behind it can't be had. Requests and uploads are kept in this process
 * only, so the kit's history screen lists what its submit screen sent.
 */
package zendesk.support;

import android.os.Handler;
import android.os.Looper;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps each uploaded file under a new token; callbacks arrive on the main thread.
 */
public class UploadProvider {

    private final Map<String, File> uploads = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void uploadAttachment(String fileName, File file, String mimeType, ZendeskCallback<UploadResponse> callback) {
        if (file == null || !file.isFile()) {
            handler.post(() -> callback.onError(new ErrorResponse("Attachment " + fileName + " can't be read")));
            return;
        }
        String token = UUID.randomUUID().toString();
        synchronized (uploads) {
            uploads.put(token, file);
        }
        UploadResponse response = new UploadResponse(token, new Attachment(fileName, mimeType, file.toURI().toString()));
        handler.post(() -> callback.onSuccess(response));
    }
}
