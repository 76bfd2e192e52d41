/*
 * Event subtypes written by the tracking port. Each constant's name string goes into the recorded
 * event, so renaming a constant changes the data produced.
 */
package app.draterio

/**
 * Kinds of be-out steps reported to the tracking port, one per port callback.
 */
enum class BeOutTransitionKind {
    drateRioPushReceived,
    drateRioPollReceived,
    drateRioScheduled,
    drateRioPerformed,
    drateRioAborted,
    drateRioDiagnostics,
}
