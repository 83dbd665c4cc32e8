/*
 * Starts a coin-fly animation when its delayed timer fires; errors are ignored, and disposing it
 * first skips the animation.
 */
package app.dialogs

import animation.CoinFlyAnimation
import io.reactivex.rxjava3.observers.DisposableSingleObserver

internal class RewardTickObserver(
    private val coinFlyAnimation: CoinFlyAnimation
) : DisposableSingleObserver<Long>() {
    override fun onSuccess(tick: Long) {
        coinFlyAnimation.start()
    }

    override fun onError(e: Throwable) {}
}
