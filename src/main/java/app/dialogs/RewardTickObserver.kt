package app.dialogs

import animation.CoinFlyAnimation
import te.b_2

/**
 * Starts its coin animation when the delayed tick arrives. Errors are ignored.
 */
internal class RewardTickObserver(
    private val coinFlyAnimation: CoinFlyAnimation
) : b_2<Long>() {
    override fun onSuccess(tick: Long) {
        coinFlyAnimation.start()
    }

    override fun onError(e: Throwable) {}
}
