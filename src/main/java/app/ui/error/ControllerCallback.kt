/*
 * Function value that calls initLayout on the given controller.
 */
package app.ui.error

import app.payment.ui.BaseSheetActivity

class ControllerCallback(val controller: BaseSheetActivity) : () -> Unit {

    override fun invoke() {
        controller.initLayout()
    }
}
