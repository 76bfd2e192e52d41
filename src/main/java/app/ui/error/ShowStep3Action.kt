/*
 * Sets STEP3 on the view, then hands HideLoadingAction to LoadingView.d, ending the chain.
 */
package app.ui.error

import ch.datatrans.payment.bottomsheet.LoadingView

class ShowStep3Action(val view: LoadingView) : () -> Unit {

    override fun invoke() {
        view.c(LoadingView.a_2.STEP3)
        LoadingView.d(view, view.d, HideLoadingAction(view))
    }
}
