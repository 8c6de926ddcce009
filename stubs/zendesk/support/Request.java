/*
 * Stand-in for the Zendesk Support SDK (com.zendesk:support): not served by Maven Central here, and
 * the support-ticket service behind it can't be had. Requests and uploads are kept in this process
 * only, so the kit's history screen lists what its submit screen sent.
 */
package zendesk.support;

import java.util.Date;

/**
 * A created support request as the history screen lists it.
 */
public class Request {

    private final String id;
    private final String subject;
    private final String description;
    private final String status = "new";
    private final Date createdAt;

    Request(String id, String subject, String description, Date createdAt) {
        this.id = id;
        this.subject = subject;
        this.description = description;
        this.createdAt = createdAt;
    }

    public String getId() {
        return id;
    }
}
