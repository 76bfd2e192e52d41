/*
 * Contract for keeping the two Calsara user identifiers in the "travel_assistance" preferences
 * file; login state is derived from them and logout clears them.
 */
package com.cyletec.ui.sbb.cockpit.persistence;

public interface AppSettings {
    String PREFERENCES_FILE = "travel_assistance";

    String CALSARA_USER_ID = "calsara_user_id";
    String CALSARA_SIGNED_USER_ID = "calsara_signed_user_id";

    String getCalsaraSignedUserId();

    String getCalsaraUserId();

    boolean isSBBLoggedIn();

    void logout();

    void setCalsaraSignedUserId(String calsara_signed_user_id);

    void setCalsaraUserId(String calsara_user_id);
}
