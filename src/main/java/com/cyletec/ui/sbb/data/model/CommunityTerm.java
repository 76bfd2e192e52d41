/*
 * Plain mutable holder with a getter and a setter per field and no checks on the values set.
 */
package com.cyletec.ui.sbb.data.model;

/**
 * A community's terms split into title, body and a footer link.
 */
public class CommunityTerm {
    private String title = "";
    /**
     * Unlike the other fields, body has no default, so getBody returns null until setBody is
     * called. The setters also accept null, so any getter can return null.
     */
    private String body;
    private String footer = "";
    private String url = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
