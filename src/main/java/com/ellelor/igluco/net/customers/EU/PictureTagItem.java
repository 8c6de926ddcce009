package com.ellelor.igluco.net.customers.EU;

/**
 * A product in the picture picker: its icon and its name, which is also the value picked.
 */
public class PictureTagItem {
    private int icon;
    private String title;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return title;
    }
}
