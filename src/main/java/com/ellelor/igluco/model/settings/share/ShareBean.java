package com.ellelor.igluco.model.settings.share;

/**
 * A plain holder for share fields. Every field starts null, and setters store values as given
 * without checks.
 */
public class ShareBean {

    private String platform;
    private String title;
    private String extra;
    private String text;
    private String imagePath;
    private String comment;
    private String author;
    private String site;
    private String url;

    public String getUrl() {
        return url;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public String getSite() {
        return site;
    }

    public String getComment() {
        return comment;
    }

    public String getAuthor() {
        return author;
    }

    public String getExtra() {
        return extra;
    }

    public String getText() {
        return text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
