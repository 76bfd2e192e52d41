/*
 * Sets STEP2 on the view, then hands ShowStep3Action to LoadingView.d with view.d.
 */
package app.ui.error

import ch.datatrans.payment.bottomsheet.LoadingView

class ShowStep2Action(val view: LoadingView) : () -> Unit {

    override fun invoke() {
        view.c(LoadingView.a_2.STEP2)
        LoadingView.d(view, view.d, ShowStep3Action(view))
    }
}
