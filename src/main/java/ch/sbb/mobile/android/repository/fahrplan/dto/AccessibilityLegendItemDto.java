/*
 * Legend entry: a code, a description and a list of AccessibilityActionDto actions.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

import java.util.List;

public class AccessibilityLegendItemDto {
    private String code;
    private String description;

    private List<AccessibilityActionDto> actions;
}
