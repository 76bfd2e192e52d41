/*
 * Attaches DateFormatWatcher or SpacedNumberWatcher to a plain EditText. After each setText, which
 * fires the watchers, it checks the field's text.
 */
package ui.format

import android.app.Application
import android.text.InputFilter
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Card input formatting: expiry as MM/YY, card numbers in groups of four.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InputFormatWatchersTest {

    private fun field() = EditText(RuntimeEnvironment.getApplication())

    @Test
    fun expiryGetsOneSlashAfterTheMonth() {
        // The watcher is given the same field it listens to, because it rewrites that field's
        // text.
        val edit = field().apply { addTextChangedListener(DateFormatWatcher(this)) }
        edit.setText("12")
        assertEquals("12", edit.text.toString())
        // Four digits get a slash after the first two.
        edit.setText("1225")
        assertEquals("12/25", edit.text.toString())
        // Text that already holds the slash is left as it is, without a second slash.
        edit.setText("12/25")
        assertEquals("12/25", edit.text.toString())
    }

    @Test
    fun cardNumberInGroupsOfFourWithoutTrailingSpace() {
        // A length filter on the field must not block the inserted spaces.
        val edit = field().apply {
            filters = arrayOf(InputFilter.LengthFilter(16))
            addTextChangedListener(SpacedNumberWatcher(this))
        }
        edit.setText("1234567812345678")
        assertEquals("1234 5678 1234 5678", edit.text.toString())
        edit.setText("12345")
        assertEquals("1234 5", edit.text.toString())
        edit.setText("1234")
        assertEquals("1234", edit.text.toString())
    }
}
