/*
 * Stand-in for the Zendesk Support SDK (com.zendesk:support): not served by Maven Central here, and
 * the support-ticket service behind it can't be had. Requests and uploads are kept in this process
 * only, so the kit's history screen lists what its submit screen sent.
 */
package zendesk.support;

import android.os.Handler;
import android.os.Looper;

import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Callbacks arrive on the main thread after the call returns, as from the service.
 */
public class RequestProvider {

    private final List<Request> requests = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void createRequest(CreateRequest createRequest, ZendeskCallback<Request> callback) {
        Request request;
        synchronized (requests) {
            request = new Request(String.valueOf(requests.size() + 1), createRequest.getSubject(),
                    createRequest.getDescription(), new Date());
            requests.add(request);
        }
        handler.post(() -> callback.onSuccess(request));
    }

    /**
     * Every request created in this process, oldest first.
     */
    public void getAllRequests(ZendeskCallback<List<Request>> callback) {
        List<Request> all;
        synchronized (requests) {
            all = new ArrayList<>(requests);
        }
        handler.post(() -> callback.onSuccess(all));
    }
}
