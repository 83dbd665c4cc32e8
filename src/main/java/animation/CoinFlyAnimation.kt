/*
 * A one-shot coin flight set up through chained setters and run by start(). It adds a coin image
 * to the container and places it centred over the source view. It then moves the coin in 600 ms to
 * the centre of the target, removes it, and passes the end event on to the listener. Every
 * position is a screen location minus the container's own screen location, so views in different
 * windows share one frame.
 */
package animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.appspot.orium_blog.crossword.R
import kotlin.math.max

/**
 * A coin that flies from one view (a day square of the reward dialog) to another (the toolbar's
 * hints badge, in another window), drawn in the container's frame. The target's screen position is
 * clamped to no more than activeHeight above the container.
 */
class CoinFlyAnimation(private val context: Context?) {
    private var container: View? = null
    private var from: View? = null
    private var target: View? = null
    private var activeHeight = 0
    private var listener: AnimatorListenerAdapter? = null

    fun setContainer(container: View): CoinFlyAnimation = apply { this.container = container }
    fun setFrom(from: View?): CoinFlyAnimation = apply { this.from = from }
    fun setTarget(target: View): CoinFlyAnimation = apply { this.target = target }
    fun setActiveHeight(activeHeight: Int): CoinFlyAnimation = apply { this.activeHeight = activeHeight }
    fun setListener(listener: AnimatorListenerAdapter): CoinFlyAnimation = apply { this.listener = listener }

    fun start() {
        // If any piece is missing (a container that is not a ViewGroup, no source, no target or no
        // context), start() returns without drawing, and the listener is never called.
        val parent = container as? ViewGroup ?: return
        val from = from ?: return
        val target = target ?: return
        val size = context?.resources?.getDimensionPixelSize(R.dimen.coin_size) ?: return
        val base = IntArray(2).also { parent.getLocationOnScreen(it) }
        val start = IntArray(2).also { from.getLocationOnScreen(it) }
        val end = IntArray(2).also { target.getLocationOnScreen(it) }
        val coin = ImageView(context)
        coin.setImageResource(R.drawable.ic_star)
        parent.addView(coin, ViewGroup.LayoutParams(size, size))
        // Adding half the size difference centres the coin: over a 96 px square, a 32 px coin is
        // offset by (96 - 32) / 2 = 32 px.
        coin.x = (start[0] - base[0] + (from.width - size) / 2).toFloat()
        coin.y = (start[1] - base[1] + (from.height - size) / 2).toFloat()
        // The y end is clamped. With the container at screen y 800, a 48 px badge at y 100 and a
        // 32 px coin, the raw end is 100 - 800 + 8 = -692, and max turns it into -500 when
        // activeHeight is 500.
        coin.animate()
            .x((end[0] - base[0] + (target.width - size) / 2).toFloat())
            .y(max(end[1] - base[1] + (target.height - size) / 2, -activeHeight).toFloat())
            .setDuration(600)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    parent.removeView(coin)
                    listener?.onAnimationEnd(animation)
                }
            })
            .start()
    }
}
