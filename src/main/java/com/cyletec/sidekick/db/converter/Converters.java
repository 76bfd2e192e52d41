/*
 * Turns nullable epoch-millisecond Long values into Date objects and back, passing null straight
 * through in both directions so empty columns stay empty.
 */
package com.cyletec.sidekick.db.converter;

import java.util.Date;

public final class Converters {

    public final Date fromTimestamp(Long value) {
        if (value == null) {
            return null;
        } else {
            return new Date(value.longValue());
        }
    }

    public final Long dateToTimestamp(Date value) {
        if (value != null) {
            return Long.valueOf(value.getTime());
        } else {
            return null;
        }
    }
}
