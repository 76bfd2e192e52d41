/*
 * Names two outcomes of a terms check: proceed, or a newer version exists.
 */
package com.cyletec.ui.sbb.cockpit.onboarding;

public enum TermsState {
    ShouldProceed,
    NewerVersionAvailable
}
