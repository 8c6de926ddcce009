/*
 * Stand-in for the Zendesk Support SDK (com.zendesk:support): not served by Maven Central here, and
 * the support-ticket service behind it can't be had. Requests and uploads are kept in this process
 * only, so the kit's history screen lists what its submit screen sent.
 */
package zendesk.support;

public class UploadResponse {

    private final String token;
    private final Attachment attachment;

    UploadResponse(String token, Attachment attachment) {
        this.token = token;
        this.attachment = attachment;
    }

    public String getToken() {
        return token;
    }

    public Attachment getAttachment() {
        return attachment;
    }
}
