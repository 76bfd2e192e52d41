/*
 * Response subclass carrying a public, mutable list of FactResponse entries in data.
 */
package com.cyletec.sidekick.api.data;

import com.cyletec.model.api.data.Response;

import java.util.List;

public class FactsResponse extends Response {

    public List<FactResponse> data;
}
