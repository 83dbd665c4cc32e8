package app.dialogs

import androidx.fragment.app.DialogFragment

/** Base of the dialogs that the screens keep a handle on: a reward earned by an ad is handed over here. */
abstract class BaseDialogFragment : DialogFragment() {
    abstract fun onRewardEarned(hints: Int)
}
