package com.zalririx.sdk.api.domains;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Money amount stored as an integer scaled by 10,000.
 */
public final class Money {
    private final int scaledAmount;

    public Money(int scaledAmount) {
        this.scaledAmount = scaledAmount;
    }

    /**
     * Returns money as formatted string
     *
     * @param currencyCode {@link String}
     */
    public String getMoneyFormattedString(String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // Caps the shown fraction at two digits, so 12345 (1.2345) displays as about 1.23 in the
        // locale's format.
        format.setMaximumFractionDigits(2);
        try {
            // An unrecognised currency code leaves the locale default currency in place.
            format.setCurrency(Currency.getInstance(currencyCode));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return format.format(getAmount());
    }

    /**
     * Returns money as amount with floating point
     */
    public double getAmount() {
        // Divides by 10,000; for example, 25000 becomes 2.5.
        return (double) scaledAmount / 10000;
    }

    /**
     * Returns the value of this {@link Money} as a int value.
     */
    public int getValue() {
        return scaledAmount;
    }
}
