package guide

import ads.PrefsGameSettings
import analytics.TrackerHub
import android.app.Activity
import android.view.View
import com.appspot.orium_blog.crossword.R
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView

/**
 * The first-play hint of the level list: a circle round one level tile. Tapping the tile dismisses
 * the hint and taps the tile.
 */
class Tooltip(private val activity: Activity, private val prefs: PrefsGameSettings, private val analytics: TrackerHub) {
    private var view: TapTargetView? = null

    fun show(target: View) {
        val tapTarget = TapTarget.forView(
            target,
            activity.getString(R.string.tooltip_level_title),
            activity.getString(R.string.tooltip_level_desc)
        ).cancelable(false)
        view = TapTargetView.showFor(activity, tapTarget, object : TapTargetView.Listener() {
            override fun onTargetClick(v: TapTargetView) {
                super.onTargetClick(v)
                target.performClick()
            }
        })
        analytics.trackEvent("tooltip_level")
    }

    fun dismiss() {
        view?.dismiss(false)
        view = null
    }
}
