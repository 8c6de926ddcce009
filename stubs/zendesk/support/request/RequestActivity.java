/*
 * Stand-in for the Zendesk Support SDK (com.zendesk:support): not served by Maven Central here, and
 * the support-ticket service behind it can't be had. Requests and uploads are kept in this process
 * only, so the kit's history screen lists what its submit screen sent.
 */
package zendesk.support.request;

import android.content.Context;

/**
 * The SDK's conversation screen for one request. The stand-in has no conversation to show, so
 * show() opens nothing.
 */
public class RequestActivity {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private String requestId;

        public Builder withRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public void show(Context context) {
        }
    }
}
