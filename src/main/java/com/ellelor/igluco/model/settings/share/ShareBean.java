/*
 * Plain holder with two independent groups of string fields. One group holds share content:
 * platform, title, text, image path, comment, author, site, url and an extra value, each with its
 * own getter and setter. The other group holds one exported reading, which is set through named
 * setters but read only through getColumn1Text to getColumn9Text, so a row can be written out
 * column by column. No method checks or changes a value, so nulls are stored and returned as
 * given.
 */
package com.ellelor.igluco.model.settings.share;

public class ShareBean {

    /**
     * Share content fields; each is read and written only through the matching getter and setter
     * below.
     */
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

    /**
     * The setters store the argument as is, with no check, so null or empty text passes straight
     * through.
     */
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

    /**
     * One exported reading, one text per sheet column in the order of the header: date, time,
     * glucose, meal, medicine, medicine detail, exercise, carbs and note.
     */
    private String date;
    private String time;
    private String bg;
    private String meal;
    private String medicine;
    private String medicineDetail;
    private String exercised;
    private String carbs;
    private String note;

    /**
     * The reading's fields have setters named after them but no matching getters; reads go through
     * the numbered column methods below.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public void setMedicineDetail(String medicineDetail) {
        this.medicineDetail = medicineDetail;
    }

    public void setExercised(String exercised) {
        this.exercised = exercised;
    }

    public void setCarbs(String carbs) {
        this.carbs = carbs;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Numbering starts at 1, so column n returns the nth field in the header order above: 1 gives
     * date, 3 gives bg, and 9 gives note.
     */
    public String getColumn1Text() {
        return date;
    }

    public String getColumn2Text() {
        return time;
    }

    public String getColumn3Text() {
        return bg;
    }

    public String getColumn4Text() {
        return meal;
    }

    public String getColumn5Text() {
        return medicine;
    }

    public String getColumn6Text() {
        return medicineDetail;
    }

    public String getColumn7Text() {
        return exercised;
    }

    public String getColumn8Text() {
        return carbs;
    }

    public String getColumn9Text() {
        return note;
    }
}
