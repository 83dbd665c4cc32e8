package app.dialogs

import android.view.View
import ads.SoundPlayer

/** The screen that shows RewardDialogFragment: the hints badge the coins fly to, and the ad steps. */
interface RewardCallback {
    /** The toolbar's hints counter (it holds R.id.tv_badge). */
    val rootView: View?
    val soundPlayer: SoundPlayer

    /** The player asked to double the reward by watching an ad. */
    fun onDoubleReward(hints: Int)

    /** The player asked for an ad after collecting the reward. */
    fun onShowAd()

    fun onDialogDismissed()
}
