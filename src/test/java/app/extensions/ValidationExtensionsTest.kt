/*
 * Checks the string extensions that validate names and e-mail addresses.
 */
package app.extensions

import android.app.Application
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Input field rules for names and e-mail addresses.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ValidationExtensionsTest {

    @Test
    fun namesTakeLettersMarksHyphensAndSpaces() {
        assertTrue("Anne-Lise Müller".isValidName())
        assertTrue("Zoë".isValidName())
        // An empty name is rejected.
        assertFalse("".isValidName())
        // Digits are rejected even next to letters, and so is a dot.
        assertFalse("R2D2".isValidName())
        assertFalse("a.b".isValidName())
    }

    @Test
    fun emailNeedsLocalPartAndDomain() {
        assertTrue("anna@example.ch".isValidEmail())
        // A local part with an empty domain is rejected.
        assertFalse("anna@".isValidEmail())
        // A space instead of "@" fails, because there is no separator between the parts.
        assertFalse("anna example.ch".isValidEmail())
    }
}
