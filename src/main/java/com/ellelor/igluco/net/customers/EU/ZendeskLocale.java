package com.ellelor.igluco.net.customers.EU;

/**
 * A locale of the help desk (its id and code), or one variant of a dynamic content item: the text
 * that replaces the item's placeholder in that locale.
 */
public class ZendeskLocale {
    private final int localeId;
    private final String localeCode;
    private final String placeholder;
    private final String content;

    public ZendeskLocale(int localeId, String localeCode, String placeholder, String content) {
        this.localeId = localeId;
        this.localeCode = localeCode;
        this.placeholder = placeholder;
        this.content = content;
    }

    public int getLocaleId() {
        return localeId;
    }

    public String getLocaleCode() {
        return localeCode;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getContent() {
        return content;
    }
}
