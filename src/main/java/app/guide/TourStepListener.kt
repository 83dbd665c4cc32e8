/*
 * Sends both a target click and a cancel to onStepComplete after the base listener has handled
 * them, so each tour step advances either way.
 */
package app.guide

import com.getkeepsafe.taptargetview.TapTargetView

abstract class TourStepListener : TapTargetView.Listener() {

    override fun onTargetClick(view: TapTargetView) {
        super.onTargetClick(view)
        onStepComplete()
    }

    override fun onTargetCancel(view: TapTargetView) {
        super.onTargetCancel(view)
        onStepComplete()
    }

    abstract fun onStepComplete()
}
