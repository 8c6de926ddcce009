/*
 * Stand-in for the Zendesk Support SDK (com.zendesk:support): not served by Maven Central here, and
 * the support-ticket service behind it can't be had. Requests and uploads are kept in this process
 * only, so the kit's history screen lists what its submit screen sent.
 */
package zendesk.support;

public class ProviderStore {

    private final RequestProvider requestProvider = new RequestProvider();
    private final UploadProvider uploadProvider = new UploadProvider();

    public RequestProvider requestProvider() {
        return requestProvider;
    }

    public UploadProvider uploadProvider() {
        return uploadProvider;
    }
}
