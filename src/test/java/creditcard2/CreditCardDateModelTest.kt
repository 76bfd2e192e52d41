/*
 * Checks CreditCardDateModel: the expiry needs four digits with a month from 01 to 12, year 20 is
 * rejected, and partial input yields only the parts it has.
 */
package creditcard2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CreditCardDateModelTest {
    @Test
    fun expiryIsFourDigitsMonthOneToTwelve() {
        assertTrue(CreditCardDateModel("0125").isValid)
        assertTrue(CreditCardDateModel("1299").isValid)
        assertFalse(CreditCardDateModel("1325").isValid)
        assertFalse(CreditCardDateModel("0025").isValid)
        // The month is fine here, so only the year makes this invalid.
        assertFalse(CreditCardDateModel("0120").isValid)
        assertFalse(CreditCardDateModel("012").isValid)
    }

    @Test
    fun monthAndYearAreReadOnlyWhenPresent() {
        val partial = CreditCardDateModel("07")
        assertEquals(7, partial.month)
        // "07" has no year digits, so year stays null.
        assertNull(partial.year)
        assertEquals(31, CreditCardDateModel("0731").year)
    }
}
