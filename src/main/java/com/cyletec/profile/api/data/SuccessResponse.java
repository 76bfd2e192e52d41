/*
 * Response with no payload; it adds no fields to the base Response.
 */
package com.cyletec.profile.api.data;

import com.cyletec.model.api.data.Response;

public class SuccessResponse extends Response {}
