/*
 * Holds a new display name and an image file for a profile update.
 */
package com.cyletec.profile.api.data;

import java.io.File;

public class ProfileDataBody {

    public String name;
    public File image;

    public ProfileDataBody(String name, File image) {
        this.name = name;
        this.image = image;
    }
}
