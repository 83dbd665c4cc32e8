package app.guide

import com.getkeepsafe.taptargetview.TapTargetView

/**
 * Both overridden callbacks run the base behaviour, then onStepComplete, so subclasses implement
 * one hook.
 */
abstract class TourStepListener : TapTargetView.Listener() {

    override fun b(view: TapTargetView) {
        super.b(view)
        onStepComplete()
    }

    override fun c(view: TapTargetView) {
        super.c(view)
        onStepComplete()
    }

    abstract fun onStepComplete()
}
