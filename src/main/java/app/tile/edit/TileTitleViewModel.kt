/*
 * Holds both title lines as state flows. onFirstLineChanged stores requiredFieldError's result in
 * queryingFlag.
 */
package app.tile.edit

import androidx.lifecycle.ViewModel
import app.extensions.requiredFieldError
import kotlinx.coroutines.flow.MutableStateFlow

class TileTitleViewModel : ViewModel() {
    val firstLineText = MutableStateFlow("")
    val secondLineText = MutableStateFlow("")

    val queryingFlag = MutableStateFlow<Int?>(null)

    val onFirstLineChanged = { value: String ->
        queryingFlag.value = value.requiredFieldError()
    }

}
