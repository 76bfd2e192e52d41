/*
 * Mutable bean of one box message as received. GhettoboxEntity.create copies it by serializing its
 * fields under their declared names, so renaming a field here silently leaves the entity's field
 * of the old name at its default, with no error.
 */
package ch.sbb.mobile.android.repository.telmenix.dto;

/**
 * Times are boxed Longs, so they can be null when absent, unlike the entity's primitive longs.
 */
public class GhettoboxDto {
    private String name;
    private String title;
    private Long onTime;
    private Long offTime;
    private String linkTitle;
    private String textMobileApp;
    private String linkMobileApp;

    public String getLinkMobileApp() {
        return linkMobileApp;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getName() {
        return name;
    }

    public Long getOffTime() {
        return offTime;
    }

    public Long getOnTime() {
        return onTime;
    }

    /**
     * Returns the textMobileApp field; that field name, not "text", is what the JSON copy to the
     * entity uses.
     */
    public String getText() {
        return textMobileApp;
    }

    public String getTitle() {
        return title;
    }

    public void setLinkMobileApp(String linkMobileApp) {
        this.linkMobileApp = linkMobileApp;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffTime(Long offTime) {
        this.offTime = offTime;
    }

    /**
     * A null onTime is dropped from the JSON copy, so the entity's onTime reads 0.
     */
    public void setOnTime(Long onTime) {
        this.onTime = onTime;
    }

    /**
     * Pairs with getText, since both use textMobileApp: after setText("x"), getText returns "x"
     * and the entity copy gets textMobileApp "x".
     */
    public void setText(String textMobileApp) {
        this.textMobileApp = textMobileApp;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
