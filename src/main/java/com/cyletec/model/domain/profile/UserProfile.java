/*
 * Holds a user's image URL, name, home and work location lists, vid and created date, all exactly
 * as given to the constructor.
 */
package com.cyletec.model.domain.profile;

import com.cyletec.model.domain.Location;

import java.util.ArrayList;
import java.util.List;

public class UserProfile {

    private String imageURL;
    private String name;
    /**
     * The constructor always overwrites these empty-list initializers, so home and work are null
     * whenever null is passed in.
     */
    private List<Location> home = new ArrayList<>();
    private List<Location> work = new ArrayList<>();
    private String vid;

    private long createdDate;

    public UserProfile(String imageURL, String name, List<Location> home, List<Location> work, String vid, long createdDate) {
        this.imageURL = imageURL;
        this.name = name;
        this.home = home;
        this.work = work;
        this.vid = vid;
        this.createdDate = createdDate;
    }

    public long getCreatedDate() {
        return this.createdDate;
    }

    public List<Location> getHome() {
        return this.home;
    }

    public String getImageURL() {
        return this.imageURL;
    }

    public String getName() {
        return this.name;
    }

    public String getVid() {
        return this.vid;
    }

    public List<Location> getWork() {
        return this.work;
    }
}
