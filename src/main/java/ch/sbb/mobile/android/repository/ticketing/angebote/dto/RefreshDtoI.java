package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

/**
 * Marker interface for refresh request DTOs.
 */
public interface RefreshDtoI {
}
