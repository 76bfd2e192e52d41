/*
 * Declares storage for trek entries: inserting a date with its activities, listing, clearing and
 * resetting.
 */
package com.cyletec.sensing.persistence;

import com.cyletec.sensing.model.TrekEntry;

import java.util.List;

public interface TrekDao {

    void clear();

    List<TrekEntry> getTrekEntries();

    void insert(String date, List<String> activities);

    void reset();
}
