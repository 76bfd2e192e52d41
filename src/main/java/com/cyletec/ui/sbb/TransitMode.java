/*
 * Annotation type that declares no elements, only five string constants naming transit modes.
 */
package com.cyletec.ui.sbb;

public @interface TransitMode {
    String BUS = "bus";
    String CABLE_CAR = "cablecar";
    String FERRY = "ferry";
    String LIGHTRAIL = "lightrail";
    String TRAIN = "train";
}
