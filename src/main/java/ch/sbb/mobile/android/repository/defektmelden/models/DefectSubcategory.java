/*
 * Finer defect kinds for both trains and stations, stored in DefectDto.subCategory.
 */
package ch.sbb.mobile.android.repository.defektmelden.models;

public enum DefectSubcategory {
    AIR_CON_DEFECT, DIRTY, INTERIOR_DEFECT, OTHER, WAGON,
    WC_CLOSED, WC_CLOGGED,
    ELECTRONIC_DEVICE, TICKET_MACHINE, VALIDATOR;
}
