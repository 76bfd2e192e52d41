/*
 * Stored form of one box message, built from its DTO by create and then given a read flag and a
 * hash through setters. create serializes the DTO with the shared Gson and parses that JSON as
 * this class, so fields are matched by their declared names: the strings and times copy over, and
 * a null Long is left out of the JSON, so the primitive stays 0. hash has no counterpart in the
 * DTO and starts null until setHash.
 */
package ch.sbb.mobile.android.repository.telmenix.db.entities;

import ch.sbb.mobile.android.repository.common.JsonConverter;
import ch.sbb.mobile.android.repository.telmenix.dto.GhettoboxDto;

/**
 * Time fields are primitive longs, so a missing value reads as 0 rather than null.
 */
public class GhettoboxEntity {
    private String name;
    private String title;
    private long onTime;
    private long offTime;
    private String linkTitle;
    private String textMobileApp;
    private String linkMobileApp;
    /**
     * Present only on the entity, so it always starts false after create.
     */
    private boolean isRead;
    private String hash;

    // Copies the DTO's fields by a JSON round trip
    public static GhettoboxEntity create(GhettoboxDto ghettoboxDto) {
        GhettoboxEntity entity;

        String json = JsonConverter.GSON.toJson(ghettoboxDto);
        // A null DTO serializes to the JSON literal null, which parses back to null, so create
        // returns null instead of throwing.
        entity = JsonConverter.GSON.fromJson(json, GhettoboxEntity.class);

        return entity;
    }

    public String getHash() {
        return hash;
    }

    public String getLinkMobileApp() {
        return linkMobileApp;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getName() {
        return name;
    }

    public long getOffTime() {
        return offTime;
    }

    public long getOnTime() {
        return onTime;
    }

    public String getTextMobileApp() {
        return textMobileApp;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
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

    public void setOffTime(long offTime) {
        this.offTime = offTime;
    }

    public void setOnTime(long onTime) {
        this.onTime = onTime;
    }

    public void setTextMobileApp(String textMobileApp) {
        this.textMobileApp = textMobileApp;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
