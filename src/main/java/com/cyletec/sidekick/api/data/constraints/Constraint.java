package com.cyletec.sidekick.api.data.constraints;

/**
 * A check that returns true when met, plus a name for log messages.
 */
public interface Constraint {

    boolean evaluate();

    String getPrintableName();
}
