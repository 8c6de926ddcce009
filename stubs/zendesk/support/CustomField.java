/*
 * Stand-in for the Zendesk Support SDK (com.zendesk:support): not served by Maven Central here, and
 * the support-ticket service behind it can't be had. Requests and uploads are kept in this process
 * only, so the kit's history screen lists what its submit screen sent.
 */
package zendesk.support;

public class CustomField {

    private final Long id;
    private final String value;

    public CustomField(Long id, String value) {
        this.id = id;
        this.value = value;
    }
}
