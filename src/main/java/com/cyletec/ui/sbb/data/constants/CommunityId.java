/*
 * Community id strings, held as constants inside an annotation type.
 */
package com.cyletec.ui.sbb.data.constants;

public @interface CommunityId {
    String PUIDOUX = "sbb-puidoux";
    String VALORA = "sbb-valora";
}
