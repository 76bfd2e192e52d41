package ch.sbb.mobile.android.repository.fahrplan.dto;

/**
 * An action listed in an `AccessibilityLegendItemDto`.
 */
public class AccessibilityActionDto {
    /**
     * The type of this action.
     */
    private String type;

    /**
     * The action to perform.
     */
    private String action;

    /**
     * Human readable description of this action.
     */
    private String description;
}
