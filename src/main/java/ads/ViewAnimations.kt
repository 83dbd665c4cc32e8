/*
 * View extensions that fade views in or out with the view's property animator and switch between
 * visible and gone.
 */
package ads

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

fun View.fadeIn(duration: Long) {
    if (visibility == View.VISIBLE && alpha == 1f) return
    // Visibility and alpha are set after the cancel, and setListener(null) drops any listener left
    // by fadeOut or fadeInAndFocus so that it does not run when this fade ends.
    animate().cancel()
    alpha = 0f
    visibility = View.VISIBLE
    animate()
        .alpha(1f)
        .setDuration(duration)
        .setListener(null)
        .withEndAction { this.alpha = 1f }
        .start()
}

fun View.fadeOut(duration: Long = 300) {
    clearAnimation()
    // Visibility becomes GONE only in the end callback, and this listener stays on the animator
    // until it is replaced.
    this.animate().alpha(0f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            this@fadeOut.visibility = View.GONE
        }
    })
}

fun View.setVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

fun View.fadeInAndFocus(duration: Long = 300) {
    alpha = 0f
    visibility = View.VISIBLE
    clearAnimation()
    this.animate().alpha(1f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            this@fadeInAndFocus.requestFocus()
        }
    })
}
