/*
 * Response envelope whose data field holds a list of visits.
 */
package com.cyletec.profile.api.data;

import com.cyletec.model.api.data.Response;
import com.cyletec.model.domain.Visit;

import java.util.List;

public class VisitsResponse extends Response {

    public List<Visit> data;
}
