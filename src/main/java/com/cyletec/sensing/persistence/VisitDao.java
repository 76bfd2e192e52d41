/*
 * Declares storage for sensing visits. It covers starting a visit, ending the current one, and
 * reading, counting or deleting recorded visits.
 */
package com.cyletec.sensing.persistence;

import com.cyletec.sensing.model.SensingVisit;

import java.util.List;

public interface VisitDao {

    long count();

    void delete(List<SensingVisit> sensingVisits);

    /**
     * Takes no arguments, so it acts on whatever visit getCurrentVisit would return.
     */
    void endCurrentVisit();

    /**
     * Returns recorded visit data.
     */
    List<SensingVisit> get(int maxAmount, long maxTimestamp);

    /**
     * Returns the currently active visit.
     */
    SensingVisit getCurrentVisit();

    void reset();

    void startVisit(SensingVisit visit);
}
