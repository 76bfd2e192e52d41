/*
 * Contract for saving, checking and deleting a single registration flag.
 */
package com.cyletec.ui.sbb.cockpit.persistence;

public interface CockpitRegistrationRepository {

    void delete();

    boolean isRegistered();

    void saveRegistration();
}
