/*
 * User profile as received from the server; home and work start as empty lists rather than null.
 */
package com.cyletec.profile.api.data;

import com.cyletec.model.domain.Location;

import java.util.ArrayList;
import java.util.List;

public class Profile {

    public List<Location> home = new ArrayList<>();
    public String imageURL;
    public String name;
    public List<Location> work = new ArrayList<>();
    public String vid;
    public long createdDate;
}
