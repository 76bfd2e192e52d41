/*
 * Loops an ImageView's animated vector drawable by restarting it from its end callback for as long
 * as the view stays attached to a window.
 */
package app.ui.helpers

import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

fun ImageView.startRepeatingAnimatedVectorDrawable() {
    (drawable as? AnimatedVectorDrawable)?.let { animatedDrawable ->
        post { repeatAnimatedVectorDrawable(animatedDrawable) }
    }
}

private fun ImageView.repeatAnimatedVectorDrawable(animatedDrawable: AnimatedVectorDrawable) {
    if (!isAttachedToWindow) return

    // Clearing old callbacks first stops repeated calls from stacking several restarts per cycle.
    animatedDrawable.clearAnimationCallbacks()
    animatedDrawable.registerAnimationCallback(object : Animatable2.AnimationCallback() {
        override fun onAnimationEnd(d: Drawable?) {
            if (!isAttachedToWindow) return

            animatedDrawable.start()
        }
    })
    animatedDrawable.start()
}
