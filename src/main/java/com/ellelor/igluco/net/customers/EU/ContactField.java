package com.ellelor.igluco.net.customers.EU;

/**
 * A free-text field of a ticket, sent with the value the screen puts in.
 */
public class ContactField {
    private final long id;
    private final String name;
    private String value = "";

    public ContactField(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
