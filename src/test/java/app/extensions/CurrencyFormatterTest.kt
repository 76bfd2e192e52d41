/*
 * Checks how prices are formatted from BigDecimal, and that the app's string resources load under
 * a plain Application.
 */
package app.extensions

import android.app.Application
import ch.sbb.mobile.android.vnext.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.math.BigDecimal

// Application: the manifest's SbbApplication joins once it compiles.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CurrencyFormatterTest {

    @Test
    fun pricesUseSwissGroupingAndTwoDecimals() {
        // The default currency is CHF, and thousands are grouped with ’. The scale is padded to
        // two places, so 1234.5 becomes 1’234.50.
        assertEquals("CHF 1’234.50", BigDecimal("1234.5").formatWithCurrency())
        // The currency code is passed in, and a third decimal is rounded away: 0.049 becomes 0.05.
        assertEquals("EUR 0.05", BigDecimal("0.049").formatWithCurrency("EUR"))
    }

    @Test
    fun appResourcesLoadFromTheResourceApk() {
        assertEquals("Transit", RuntimeEnvironment.getApplication().getString(R.string.app_name))
    }
}
