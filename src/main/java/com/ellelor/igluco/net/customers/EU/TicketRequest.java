/*
 * Holds the values ZendeskService.submitTicket reads to build a help desk request. Each field
 * starts empty rather than null, so a field never set is sent as an empty value.
 */
package com.ellelor.igluco.net.customers.EU;

import java.util.ArrayList;

/**
 * A support ticket as the EU contact screen fills it in.
 */
public class TicketRequest {
    String subject = "";
    String description = "";
    String email = "";
    String requesterName = "";
    /**
     * Sent only inside the comment body, after the description, as a line starting with "SN: ".
     */
    String serialNumber = "";
    ArrayList<String> tags = new ArrayList<>();
    /**
     * Each field's id and current value become one custom_fields entry.
     */
    ArrayList<ContactField> customFields = new ArrayList<>();

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRequesterName(String requesterName) {
        this.requesterName = requesterName;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setCustomFields(ArrayList<ContactField> customFields) {
        this.customFields = customFields;
    }
}
