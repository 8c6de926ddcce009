/*
 * Data holder for a support ticket payload with two parts, an audit and the ticket itself, mapped
 * by Gson field names, with @SerializedName where a key is a Java keyword. The audit carries ids,
 * an author, a creation time, channel data and a list of events with bodies, values and
 * recipients. The ticket holds ids, subject, description, status, priority, flags and lists of
 * related ids and field values. Getters and setters exist only at the top level and on TicketDTO.
 * Several nested types are empty, so content under those keys is dropped when parsed.
 */
package com.ixtavex.kit.model.feedback.request.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TicketBean implements Serializable {

    /**
     * Either part stays null when its key is missing from the payload; reading through a missing
     * part throws NullPointerException.
     */
    private AuditDTO audit;
    private TicketDTO ticket;

    public AuditDTO getAudit() {
        return audit;
    }

    public TicketDTO getTicket() {
        return ticket;
    }

    public void setAudit(AuditDTO audit) {
        this.audit = audit;
    }

    public void setTicket(TicketDTO ticket) {
        this.ticket = ticket;
    }

    /**
     * Declares no getters or setters, so outside this class its fields are reached only by
     * reflection, as Gson does when filling or writing it.
     */
    public static class AuditDTO implements Serializable {

        private long id;
        /**
         * An int while id and author_id are long, so ticket numbers above 2147483647 do not fit
         * here.
         */
        private int ticket_id;
        private MetadataDTO metadata;
        private ViaDTO via;
        /**
         * Kept as the raw string from the payload; nothing here parses it as a date.
         */
        private String created_at;
        private long author_id;
        private List<EventsDTO> events;

        /**
         * CustomDTO and SystemDTO declare no fields, so whatever the payload holds under custom
         * and system is discarded on parsing and written back as empty objects.
         */
        public static class MetadataDTO implements Serializable {

            private CustomDTO custom;
            private SystemDTO system;


            public static class CustomDTO implements Serializable {
            }


            public static class SystemDTO implements Serializable {
            }
        }

        /**
         * This ViaDTO and the ones inside EventsDTO and TicketDTO are separate nested classes
         * sharing a name; this one keeps rel as Object and uses from and to types with no fields.
         */
        public static class ViaDTO implements Serializable {

            private String channel;
            private SourceDTO source;

            public static class SourceDTO implements Serializable {

                private FromDTO from;
                /**
                 * Object lets rel take any JSON type; Gson fills it with a String, a Double or its
                 * own list or map type.
                 */
                private Object rel;
                private ToDTO to;

                public static class FromDTO implements Serializable {
                }

                public static class ToDTO implements Serializable {
                }
            }

        }

        /**
         * One entry of the audit's event list; which fields arrive depends on the event, and
         * absent ones stay null, 0 or false.
         */
        public static class EventsDTO implements Serializable {

            private long id;
            private String type;
            private long author_id;
            private String body;
            private String html_body;
            private String plain_body;
            @SerializedName("public")
            private boolean publicX;
            private long audit_id;
            private ViaDTO via;
            private String value;
            private String field_name;
            /**
             * Declared as List<?>, so Gson builds its elements as generic values: numbers become
             * Double and objects become maps.
             */
            private List<?> attachments;
            /**
             * Typed as Long, so recipient ids parse as whole numbers instead of the Double values
             * a List<?> would hold.
             */
            private List<Long> recipients;
            private String subject;

            /**
             * Unlike the audit-level ViaDTO, this source keeps rel as a String, and its FromDTO
             * carries id, title and deleted.
             */
            public static class ViaDTO implements Serializable {

                private String channel;
                private SourceDTO source;

                public static class SourceDTO implements Serializable {

                    private FromDTO from;
                    private String rel;

                    public static class FromDTO implements Serializable {

                        private long id;
                        private String title;
                        private boolean deleted;

                    }
                }
            }
        }
    }

    /**
     * The ticket itself, and the only nested type here that declares getters and setters.
     */
    public static class TicketDTO implements Serializable {

        /**
         * An int while the other ids are long, so getId and setId are limited to 2147483647.
         */
        private int id;
        private String url;
        /**
         * Object-typed fields accept whatever the payload sends, including null; Gson stores a
         * String, a Double or its own map or list, and the getters return it uncast.
         */
        private Object external_id;
        private ViaDTO via;
        private String created_at;
        private String updated_at;
        private Object type;
        private String subject;
        private String raw_subject;
        private String description;
        private String priority;
        private String status;
        private Object recipient;
        /**
         * Primitive long ids stay 0 when the key is absent or null, so 0 cannot be told apart from
         * a real id of 0.
         */
        private long requester_id;
        private long submitter_id;
        private long assignee_id;
        private long organization_id;
        private long group_id;
        private Object problem_id;
        /**
         * Booleans stay false when the key is missing.
         */
        private boolean has_incidents;
        private boolean is_public;
        private Object due_at;
        private Object satisfaction_rating;
        private Object forum_topic_id;
        private long ticket_form_id;
        private long brand_id;
        private boolean allow_channelback;
        private boolean allow_attachments;
        private long custom_status_id;
        /**
         * These List<?> lists hold Gson's generic values, so numeric ids come back as Double, and
         * casting an element to Long throws ClassCastException.
         */
        private List<?> collaborator_ids;
        private List<?> follower_ids;
        private List<?> email_cc_ids;
        private List<?> tags;
        /**
         * custom_fields and fields have the same shape, an id with an untyped value, but use two
         * separate classes.
         */
        private List<CustomFieldsDTO> custom_fields;
        private List<?> sharing_agreement_ids;
        private List<FieldsDTO> fields;
        private List<?> followup_ids;

        public static class ViaDTO implements Serializable {

            private String channel;
            private SourceDTO source;

            public static class SourceDTO implements Serializable {

                private FromDTO from;
                private Object rel;
                private ToDTO to;

                public static class FromDTO implements Serializable {
                }

                public static class ToDTO implements Serializable {
                }
            }

        }

        /**
         * Declares no accessors, so outside code reaches id and value only through reflection such
         * as Gson's.
         */
        public static class CustomFieldsDTO implements Serializable {

            private long id;
            private Object value;
        }

        public static class FieldsDTO implements Serializable {
            private long id;
            private Object value;
        }


        public long getAssignee_id() {
            return assignee_id;
        }

        public long getBrand_id() {
            return brand_id;
        }

        public List<?> getCollaborator_ids() {
            return collaborator_ids;
        }

        public String getCreated_at() {
            return created_at;
        }

        public List<CustomFieldsDTO> getCustom_fields() {
            return custom_fields;
        }


        public long getCustom_status_id() {
            return custom_status_id;
        }

        public String getDescription() {
            return description;
        }

        public Object getDue_at() {
            return due_at;
        }


        public List<?> getEmail_cc_ids() {
            return email_cc_ids;
        }

        public Object getExternal_id() {
            return external_id;
        }

        public List<FieldsDTO> getFields() {
            return fields;
        }

        public List<?> getFollower_ids() {
            return follower_ids;
        }

        public List<?> getFollowup_ids() {
            return followup_ids;
        }

        public Object getForum_topic_id() {
            return forum_topic_id;
        }

        public long getGroup_id() {
            return group_id;
        }

        public boolean isHas_incidents() {
            return has_incidents;
        }

        public int getId() {
            return id;
        }

        public boolean isIs_public() {
            return is_public;
        }

        public long getOrganization_id() {
            return organization_id;
        }

        public String getPriority() {
            return priority;
        }

        public Object getProblem_id() {
            return problem_id;
        }

        public String getRaw_subject() {
            return raw_subject;
        }

        public Object getRecipient() {
            return recipient;
        }

        public long getRequester_id() {
            return requester_id;
        }

        public Object getSatisfaction_rating() {
            return satisfaction_rating;
        }

        public List<?> getSharing_agreement_ids() {
            return sharing_agreement_ids;
        }

        public String getStatus() {
            return status;
        }

        public String getSubject() {
            return subject;
        }

        public long getSubmitter_id() {
            return submitter_id;
        }

        public List<?> getTags() {
            return tags;
        }

        public long getTicket_form_id() {
            return ticket_form_id;
        }

        public Object getType() {
            return type;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns the ticket-level ViaDTO, whose from and to types declare no fields.
         */
        public ViaDTO getVia() {
            return via;
        }

        public boolean isAllow_attachments() {
            return allow_attachments;
        }

        public boolean isAllow_channelback() {
            return allow_channelback;
        }

        public void setAllow_attachments(boolean allow_attachments) {
            this.allow_attachments = allow_attachments;
        }

        public void setAllow_channelback(boolean allow_channelback) {
            this.allow_channelback = allow_channelback;
        }

        public void setAssignee_id(long assignee_id) {
            this.assignee_id = assignee_id;
        }

        public void setBrand_id(long brand_id) {
            this.brand_id = brand_id;
        }

        public void setCollaborator_ids(List<?> collaborator_ids) {
            this.collaborator_ids = collaborator_ids;
        }

        /**
         * Stores the string as given; no date format is checked.
         */
        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setCustom_fields(List<CustomFieldsDTO> custom_fields) {
            this.custom_fields = custom_fields;
        }


        public void setCustom_status_id(long custom_status_id) {
            this.custom_status_id = custom_status_id;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDue_at(Object due_at) {
            this.due_at = due_at;
        }


        public void setEmail_cc_ids(List<?> email_cc_ids) {
            this.email_cc_ids = email_cc_ids;
        }

        public void setExternal_id(Object external_id) {
            this.external_id = external_id;
        }

        public void setFields(List<FieldsDTO> fields) {
            this.fields = fields;
        }

        public void setFollower_ids(List<?> follower_ids) {
            this.follower_ids = follower_ids;
        }

        public void setFollowup_ids(List<?> followup_ids) {
            this.followup_ids = followup_ids;
        }

        public void setForum_topic_id(Object forum_topic_id) {
            this.forum_topic_id = forum_topic_id;
        }

        public void setGroup_id(long group_id) {
            this.group_id = group_id;
        }

        public void setHas_incidents(boolean has_incidents) {
            this.has_incidents = has_incidents;
        }

        /**
         * Takes an int to match the field, so a long id has to be narrowed before it is passed in.
         */
        public void setId(int id) {
            this.id = id;
        }

        public void setIs_public(boolean is_public) {
            this.is_public = is_public;
        }

        public void setOrganization_id(long organization_id) {
            this.organization_id = organization_id;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public void setProblem_id(Object problem_id) {
            this.problem_id = problem_id;
        }

        public void setRaw_subject(String raw_subject) {
            this.raw_subject = raw_subject;
        }

        public void setRecipient(Object recipient) {
            this.recipient = recipient;
        }

        public void setRequester_id(long requester_id) {
            this.requester_id = requester_id;
        }

        public void setSatisfaction_rating(Object satisfaction_rating) {
            this.satisfaction_rating = satisfaction_rating;
        }

        public void setSharing_agreement_ids(List<?> sharing_agreement_ids) {
            this.sharing_agreement_ids = sharing_agreement_ids;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setSubmitter_id(long submitter_id) {
            this.submitter_id = submitter_id;
        }

        public void setTags(List<?> tags) {
            this.tags = tags;
        }

        public void setTicket_form_id(long ticket_form_id) {
            this.ticket_form_id = ticket_form_id;
        }

        public void setType(Object type) {
            this.type = type;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVia(ViaDTO via) {
            this.via = via;
        }

    }
}
