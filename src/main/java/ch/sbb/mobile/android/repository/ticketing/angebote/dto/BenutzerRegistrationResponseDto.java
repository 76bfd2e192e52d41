/*
 * Exposes three strings from a registration response, two URLs and kreditkarteAliasMerchandId,
 * through getters only. The class has no setters and no constructor, so the fields stay null
 * unless something writes them directly.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

public class BenutzerRegistrationResponseDto {

    private String userGetZahlungsmittelUrl;
    private String userPostZahlungsmittelUrl;

    private String kreditkarteAliasMerchandId;

    public String getKreditkarteAliasMerchandId() {
        return kreditkarteAliasMerchandId;
    }

    public String getUserGetZahlungsmittelUrl() {
        return userGetZahlungsmittelUrl;
    }

    public String getUserPostZahlungsmittelUrl() {
        return userPostZahlungsmittelUrl;
    }
}
