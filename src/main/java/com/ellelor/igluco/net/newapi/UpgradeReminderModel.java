/*
 * Holds an upgrade reminder's Title and Content strings and an int Status. Status reads 0 unless
 * the reply or setStatus supplies another value, and the strings stay null until set.
 */
package com.ellelor.igluco.net.newapi;

public class UpgradeReminderModel {
    private String Title;

    private int Status = 0;
    private String Content;

    public String getContent() {
        return Content;
    }

    public int getStatus() {
        return Status;
    }

    public String getTitle() {
        return Title;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
