/*
 * Stand-in for the Zendesk Support SDK (com.zendesk:support): not served by Maven Central here, and
 * the support-ticket service behind it can't be had. Requests and uploads are kept in this process
 * only, so the kit's history screen lists what its submit screen sent.
 */
package zendesk.support;

public class Attachment {

    private final String fileName;
    private final String contentType;
    private final String contentUrl;

    Attachment(String fileName, String contentType, String contentUrl) {
        this.fileName = fileName;
        this.contentType = contentType;
        this.contentUrl = contentUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
