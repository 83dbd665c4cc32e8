/*
 * Runs a chain of TapTargetView highlights over the play screen: the grid, the word info area,
 * optionally the custom keyboard, the hint anchor, the clues button and optionally the keyboard
 * menu. Each step is shown with a TourStepListener whose onStepComplete shows the next step, so
 * clicking or cancelling a target both move the tour forward until finishTour. Target radius, text
 * sizes and a fallback grid rectangle are computed once from display metrics in init.
 * prefs.isCustomKeyboard decides whether the keyboard and menu steps appear. The callback set
 * through setOnTourEnd runs from finishTour on first play and when the star hint completes.
 */
package app.guide

import android.app.Activity
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import androidx.appcompat.widget.Toolbar
import ads.AppUtils
import ads.PrefsGameSettings
import analytics.TrackerHub
import callback.Action
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.play.PlayActivity
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import crossword.draw.KeyFinder
import logging.Logger

class GuideTour(
    private val activity: Activity,
    val prefs: PrefsGameSettings,
    private val analytics: TrackerHub
) : TourStarter {

    /**
     * Set only through setOnTourEnd and may stay null, in which case both places that run it do
     * nothing.
     */
    var callback: Action? = null
        private set

    /**
     * Fallback target for the grid step, used when the measured grid rectangle is narrower than 10
     * px.
     */
    private val gridRect: Rect
    private val radius: Int

    private val mediumTextSize: Int
    private val textSize: Int

    init {
        val dm = AppUtils.getDisplayMetrics(activity)
        // Example on a 1080x1920 screen: wWidth 135, wHeight 240, centre (540,960), so gridRect is
        // (405,480,675,960), a box one quarter of the screen wide and high whose bottom edge sits
        // on the vertical centre.
        val wWidth = dm.widthPixels / 8
        val wHeight = dm.heightPixels / 8

        val centerX = dm.widthPixels / 2
        val centerY = dm.heightPixels / 2
        gridRect = Rect(centerX - wWidth, centerY - wHeight * 2, centerX + wWidth, centerY)
        Logger.log("%sx%s, (%s,%s) %s %s", dm.widthPixels, dm.heightPixels, centerX, centerY, wWidth, wHeight)

        // Turns pixels into density-independent units by dividing by densityDpi/160; with the
        // sizes above at 480 dpi, min(135,240)*2 = 270 divided by 3.0 gives a radius of 90.
        radius = (Math.min(wWidth, wHeight) * 2 / (dm.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()

        // Dividing the pixel dimension by density turns it back into density-independent units
        // before it is passed to the text size setters.
        mediumTextSize = (activity.getResources().getDimension(R.dimen.text_size_medium) / dm.density).toInt()
        textSize = (activity.getResources().getDimension(R.dimen.text_size) / dm.density).toInt()
    }

    override fun start(playActivity: PlayActivity) {
        val gridView = playActivity.findViewById<View>(R.id.grid)
        val loc = IntArray(2)
        gridView.getLocationOnScreen(loc)
        // The target is the middle cell of a 3x3 split of the grid; a 900x900 grid at screen
        // (90,300) gives thirds of 300 and rect (390,600,690,900).
        val thirdWidth = gridView.width / 3
        val thirdHeight = gridView.height / 3
        val scrX = loc[0] + thirdWidth
        val scrY = loc[1] + thirdHeight
        val rect = Rect(scrX, scrY, scrX + thirdWidth, scrY + thirdHeight)

        // Before the grid has been laid out its width is 0, so rect is 0 wide, fails the 10 px
        // check and gridRect is used instead.
        TapTargetView.showFor(
            playActivity,
            TapTarget.forBounds(if (rect.width() < 10) gridRect else rect,
                activity.getString(R.string.game_tour_grid),
                activity.getString(R.string.game_tour_grid_info))
                .transparentTarget(true)
                .dimColor(android.R.color.black)
                .targetRadius(radius)
                .titleTextSize(mediumTextSize)
                .descriptionTextSize(textSize)
                .outerCircleColor(R.color.colorPrimaryDark_Blue),
                object : TourStepListener() {
                    override fun onStepComplete() {
                        showWordInfoStep(playActivity)
                    }
                })
        // Recorded as soon as the first step is shown, not when the player finishes it.
        analytics.trackEventValue(CATEGORY, "start")
    }

    override fun setOnTourEnd(callback: Action?) {
        this.callback = callback
    }

    override fun showStarHint(activity: PlayActivity) {
        // Without a toolbar, nothing is shown and the callback is never run from here.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar) ?: return
        TapTargetView.showFor(
            activity,
            TapTarget.forToolbarMenuItem(toolbar, R.id.menu_id_star, activity.getString(R.string.game_tour_hint))
                .transparentTarget(true)
                .dimColor(android.R.color.black)
                .titleTextSize(mediumTextSize)
                .descriptionTextSize(textSize)
                .cancelable(false)
                .outerCircleColor(R.color.colorPrimaryDark_Blue),
            object : TourStepListener() {
                override fun onStepComplete() {
                    callback?.run()
                }
            })
    }

    /**
     * Always reports false; this class keeps no reference to a shown target that it could close.
     */
    override fun dismiss(): Boolean {
        return false
    }

    /**
     * Callers may chain further options onto the result, as showWordInfoStep does with transparentTarget(false).
     */
    private fun buildTarget(view: View, title: String, description: String): TapTarget {
        return TapTarget.forView(view, title, description)
            .transparentTarget(true)
            .outerCircleColor(R.color.colorPrimaryDark_Blue)
            .dimColor(android.R.color.black)
            .titleTextSize(mediumTextSize)
            .descriptionTextSize(textSize)
            .cancelable(true)
    }

    private fun showWordInfoStep(playActivity: PlayActivity) {
        analytics.trackEventValue(CATEGORY, "step2")

        // Looked up on activity rather than playActivity; the !! below makes R.id.wordInfo a
        // precondition, throwing a NullPointerException before anything is shown if the view is
        // absent.
        val view = activity.findViewById<View>(R.id.wordInfo)
        val title = activity.getString(R.string.game_tour_desc)
        val description = activity.getString(R.string.game_tour_desc_info)
        TapTargetView.showFor(
            activity,
            buildTarget(view!!, title, description)
                .transparentTarget(false),
            object : TourStepListener() {
                override fun onStepComplete() {
                    // Players on the custom keyboard get the extra keyboard step before the hint
                    // step; others go straight to the hint step.
                    if (prefs.isCustomKeyboard) {
                        showKeyboardStep(playActivity)
                    } else {
                        showHintStep(playActivity)
                    }
                }
            })
    }

    private fun showKeyboardStep(playActivity: PlayActivity) {
        analytics.trackEventValue(CATEGORY, "step2_1")

        val title = activity.getString(R.string.game_tour_keyboard)
        val description = activity.getString(R.string.game_tour_keyboard_info)
        val dm = AppUtils.getDisplayMetrics(activity)
        val w = dm.widthPixels
        val h = dm.heightPixels
        // The target is a square centred at 85% of screen height; on 1080x1920, halfSide 120,
        // centre (540,1632.0), giving rect (420,1512,660,1752).
        val halfSide = w / 9
        val cX = w / 2
        val cY = h * 0.85
        val rect = Rect((cX - halfSide), (cY - halfSide).toInt(), (cX + halfSide), (cY + halfSide).toInt())

        TapTargetView.showFor(
            activity,
            TapTarget.forBounds(rect, title, description)
                .transparentTarget(true)
                .outerCircleColor(R.color.colorPrimaryDark_Blue)
                .dimColor(android.R.color.black)
                .titleTextSize(mediumTextSize)
                .descriptionTextSize(textSize),
            object : TourStepListener() {
                override fun onStepComplete() {
                    showHintStep(playActivity)
                }
            })
    }

    private fun showHintStep(playActivity: PlayActivity) {
        // Tracked before the anchor check, so step3 is recorded even when the hint step is
        // skipped.
        analytics.trackEventValue(CATEGORY, "step3")

        val view = playActivity.getHintAnchorView()
        // With no hint anchor view, the tour skips this step and moves straight to the side step.
        if (view == null) {
            showSideStep(playActivity)
            return
        }
        val title = activity.getString(R.string.game_tour_hint)
        val description = activity.getString(R.string.game_tour_hint_info)

        TapTargetView.showFor(
            playActivity,
            buildTarget(view, title, description)
            ,
            object : TourStepListener() {
                override fun onStepComplete() {
                    showSideStep(playActivity)
                }
            })
    }

    private fun showSideStep(playActivity: PlayActivity) {
        analytics.trackEventValue(CATEGORY, "step4")

        val title = activity.getString(R.string.game_tour_side)
        val side = playActivity.getCluesButtonView()
        // Three outcomes: with a clues button, its step is shown and the choice between menu and
        // finish waits for its completion; without one, the same choice is made at once.
        if (side != null) {
            val description = activity.getString(R.string.game_tour_side_info)

            TapTargetView.showFor(
                activity,
                buildTarget(side, title, description),
                object : TourStepListener() {
                    override fun onStepComplete() {
                        if (prefs.isCustomKeyboard) {
                            showMenuStep()
                        } else {
                            finishTour() /* last step */
                        }
                    }
                })
            return
        }

        if (prefs.isCustomKeyboard) {
            showMenuStep()
            return
        }

        finishTour()
    }

    private fun showMenuStep() {
        analytics.trackEventValue(CATEGORY, "step5")

        val keyboardView = activity.findViewById<View>(R.id.keyboardview)
        // Falls back to a bottom-left box when the keyboard view is missing, is not a KeyFinder,
        // or reports no menu rectangle; on 1080x1920 that gives (10,1728,130,1920).
        val menuRect = (keyboardView as? KeyFinder)?.getAbsoluteMenuCoordinates()
        val title = activity.getString(R.string.game_tour_menu)
        val description = activity.getString(R.string.game_tour_menu_info)
        val dm = AppUtils.getDisplayMetrics(activity)
        val ninthWidth = dm.widthPixels / 9
        val rect = menuRect
            ?: Rect(10, (dm.heightPixels * 0.9).toInt(), ninthWidth + 10, dm.heightPixels)

        TapTargetView.showFor(
            activity,
            TapTarget.forBounds(rect, title, description)
                .transparentTarget(true)
                .outerCircleColor(R.color.colorPrimaryDark_Blue)
                .dimColor(android.R.color.black)
                .titleTextSize(mediumTextSize)
                .descriptionTextSize(textSize)
                .cancelable(true),
            object : TourStepListener() {
                override fun onStepComplete() {
                    finishTour()
                }
            })
    }

    private fun finishTour() {
        // Read before markNotFirstPlay so that only the tour completed on first play runs the
        // callback and logs end; later tours only set the flag again.
        val firstPlay = prefs.isFirstPlay()
        prefs.markNotFirstPlay()
        if (firstPlay) {
            callback?.run()
            analytics.trackEventValue(CATEGORY, "end")
        }
    }

    companion object {

        /**
         * Event category used by every trackEventValue call in the tour, from start through end.
         */
        private val CATEGORY = "GuideTourV1"
    }
}
