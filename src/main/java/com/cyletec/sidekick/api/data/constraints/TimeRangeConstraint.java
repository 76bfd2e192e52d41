/*
 * Constraint that holds when the current time lies strictly between two epoch-millisecond bounds;
 * an optional fixed current date can replace the system clock.
 */
package com.cyletec.sidekick.api.data.constraints;

import java.util.Date;

public class TimeRangeConstraint implements Constraint {

    private Date currentDate;

    private long from;

    private long to;

    public TimeRangeConstraint(long from, long to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean evaluate() {
        final Date from = new Date(this.from);
        final Date to = new Date(this.to);

        final Date currentDate =
                this.currentDate != null ? this.currentDate : new Date();
        // Both ends are exclusive: with from 1000 and to 2000, a time of 1000 or 2000 fails and
        // 1500 passes. If from is at or after to, it never passes.
        return currentDate.after(from) && currentDate.before(to);
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public long getFrom() {
        return from;
    }

    @Override
    public String getPrintableName() {
        return TimeRangeConstraint.class.getSimpleName();
    }

    public long getTo() {
        return to;
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }
}
