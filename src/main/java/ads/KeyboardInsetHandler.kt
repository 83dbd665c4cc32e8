/*
 * Pads the bottom of a content view by the gap between the screen height and the bottom of the
 * window's visible frame. register adds a global layout listener on the decor view that recomputes
 * this padding on every layout pass, and unregister removes it. Both do nothing from Android R
 * onward.
 */
package ads

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import logging.Logger

internal class KeyboardInsetHandler(
    activity: Activity,
    private val contentView: View
) {
    private val decorView: View = activity.window.decorView
    private val legacyInsets = Build.VERSION.SDK_INT < Build.VERSION_CODES.R
    private var pendingOffset: Int = 0

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { updatePadding() }

    private fun updatePadding() {
        val visibleFrame = Rect()
        decorView.getWindowVisibleDisplayFrame(visibleFrame)
        val screenHeight = decorView.context.resources.displayMetrics.heightPixels
        val heightDiff = screenHeight - visibleFrame.bottom
        Logger.debug("height - r.bottom = diff - %s - %s = %s", screenHeight, visibleFrame.bottom, heightDiff)

        // A negative gap is stored and padding 0 is used; later gaps get its size added back, so a
        // stored -48 and a later gap of 700 give padding 748.
        val height = when {
            heightDiff < 0 -> {
                pendingOffset = heightDiff
                0
            }
            pendingOffset < 0 -> (heightDiff - pendingOffset)
            else -> heightDiff
        }
        if (height != 0) {
            if (contentView.paddingBottom != height) {
                contentView.setPadding(0, 0, 0, height)
            }
        } else if (contentView.paddingBottom != 0) {
            contentView.setPadding(0, 0, 0, 0)
        }
    }

    fun register() {
        if (legacyInsets) {
            decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    fun unregister() {
        if (legacyInsets) {
            decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
    }
}
