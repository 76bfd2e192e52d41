/*
 * Function value that calls a() on the given loading view.
 */
package app.ui.error

import ch.datatrans.payment.bottomsheet.LoadingView

class HideLoadingAction(val view: LoadingView) : () -> Unit {

    override fun invoke() {
        view.a()
    }
}
