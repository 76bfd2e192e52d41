/*
 * Request payload wrapping a list of photo location readings.
 */
package com.cyletec.profile.api.data;

import java.util.List;

public class PhotoDataPayload {

    public List<PhotoData> photoLocations;
}
