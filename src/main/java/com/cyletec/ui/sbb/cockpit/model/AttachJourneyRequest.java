/*
 * Carries a train identifier and departure date as an AttachData payload in two public fields.
 */
package com.cyletec.ui.sbb.cockpit.model;

import com.cyletec.ui.sbb.api.data.AttachData;

public class AttachJourneyRequest extends AttachData {

    public String trainID;
    public long departureDate;

    public AttachJourneyRequest(String trainID, long departureDate) {
        this.trainID = trainID;
        this.departureDate = departureDate;
    }

}
