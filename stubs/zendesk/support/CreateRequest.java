/*
 * Stand-in for the Zendesk Support SDK (com.zendesk:support): not served by Maven Central here, and
 * the support-ticket service behind it can't be had. Requests and uploads are kept in this process
 * only, so the kit's history screen lists what its submit screen sent.
 */
package zendesk.support;

import java.util.List;

public class CreateRequest {

    private String id;
    private String subject;
    private String description;
    private List<String> attachments;
    private List<CustomField> customFields;
    private List<String> tags;

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
    }

    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = customFields;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
