/*
 * Serializable holder of a single gastkaufErlaubt flag. No method here assigns it, so a newly
 * constructed instance reports false.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import java.io.Serializable;

public class ArticlePaymentOptions implements Serializable {

    private boolean gastkaufErlaubt;

    public boolean isGastkaufErlaubt() {
        return gastkaufErlaubt;
    }

}
