/*
 * Stand-in for the Zendesk Support SDK (com.zendesk:support): not served by Maven Central here, and
 * the support-ticket service behind it can't be had. Requests and uploads are kept in this process
 * only, so the kit's history screen lists what its submit screen sent.
 */
package zendesk.support;

public class Support {

    public static final Support INSTANCE = new Support();

    private final ProviderStore providerStore = new ProviderStore();

    private Support() {
    }

    public ProviderStore provider() {
        return providerStore;
    }
}
