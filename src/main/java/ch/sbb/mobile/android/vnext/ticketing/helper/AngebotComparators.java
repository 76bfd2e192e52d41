/*
 * Holds a shared ordering for ArtikelAngebotModel offers by total price.
 */
package ch.sbb.mobile.android.vnext.ticketing.helper;

import java.math.BigDecimal;
import java.util.Comparator;

import ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel;

/**
 * Orders offers of the legacy ticket shop.
 */
public final class AngebotComparators {

    /**
     * Cheapest total price first; an offer without a total price sorts after every priced one.
     */
    public static final Comparator<ArtikelAngebotModel> COMPARATOR = (a, b) -> {
        BigDecimal priceA = a.getTotalPrice();
        BigDecimal priceB = b.getTotalPrice();
        if (priceA == null || priceB == null) {
            // Traced: a without a price and b priced gives 1, so a goes after b; both without a
            // price gives 0.
            return priceA == null ? (priceB == null ? 0 : 1) : -1;
        }
        // BigDecimal.compareTo ignores scale, so 10.0 and 10.00 count as equal.
        return priceA.compareTo(priceB);
    };

    private AngebotComparators() {
    }
}
