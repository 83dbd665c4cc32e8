package app.guide

import callback.Action
import com.belmelor.android.crossword.play.PlayActivity

/** A guided tour of the play screen (GuideTour, TutorTour). */
interface TourStarter {
    fun start(playActivity: PlayActivity)

    fun setOnTourEnd(callback: Action?)

    fun showStarHint(activity: PlayActivity)

    /** True when an open step was closed (the back press is used up). */
    fun dismiss(): Boolean
}
