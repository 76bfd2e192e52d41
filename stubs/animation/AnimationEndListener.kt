// Stand-in for the payment SDK's animator end listener (SDK not served, deps.md 2.2): runs onEnd when the
// animator ends without having been cancelled.
package animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import ch.datatrans.payment.web.WebLoadingIndicator

class AnimationEndListener(
    private val animator: WebLoadingIndicator.CancellableAnimator,
    private val onEnd: (() -> Unit)?,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (!animator.cancelled) onEnd?.invoke()
    }
}
