/*
 * Checks the required-field rule on a tile's first title line, as reported through the view
 * model's queryingFlag.
 */
package app.tile.edit

import ch.sbb.mobile.android.vnext.uicomponents.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TileTitleViewModelTest {

    @Test
    fun aTileTitleIsRequired() {
        val viewModel = TileTitleViewModel()

        viewModel.onFirstLineChanged("")
        assertEquals(R.string.label_form_error_requiredField, viewModel.queryingFlag.value)

        // A non-empty line such as Home clears the flag back to null.
        viewModel.onFirstLineChanged("Home")
        assertNull(viewModel.queryingFlag.value)
    }
}
