/*
 * Response envelope whose data field holds a list of domain Location objects.
 */
package com.cyletec.profile.api.data;

import com.cyletec.model.api.data.Response;
import com.cyletec.model.domain.Location;

import java.util.List;

public class LocationsResponse extends Response {

    public List<Location> data;
}
