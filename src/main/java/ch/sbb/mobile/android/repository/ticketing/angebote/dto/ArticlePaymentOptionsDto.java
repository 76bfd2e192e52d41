/*
 * Carries one boolean flag, read through isGastkaufErlaubt and false by default.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

public class ArticlePaymentOptionsDto {

    private boolean gastkaufErlaubt;


    public boolean isGastkaufErlaubt() {
        return gastkaufErlaubt;
    }
}
