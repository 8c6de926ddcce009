/*
 * Pairs an Item string with an int Status, the same two names that uploadUserStripStatus sends as
 * form fields.
 */
package com.ellelor.igluco.net.newapi;

public class UserStatus {
    private String Item;
    private int Status;

    public String getItem() {
        return Item;
    }

    public int getStatus() {
        return Status;
    }

    public void setItem(String item) {
        Item = item;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
