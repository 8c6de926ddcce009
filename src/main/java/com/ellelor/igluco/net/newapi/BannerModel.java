package com.ellelor.igluco.net.newapi;

/**
 * One banner of an advertisement: its image address, the page it opens and its id. The field
 * names are the JSON keys.
 */
public class BannerModel {
    private int identifier;
    private String img;
    private String link;

    public int getIdentifier() {
        return identifier;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }
}
