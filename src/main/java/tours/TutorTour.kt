package tours

import ads.PrefsGameSettings
import analytics.TrackerHub
import android.app.Activity
import app.guide.GuideTour
import app.guide.TourStarter

/** The tour of tutor mode: the same steps as the guided tour. */
class TutorTour(activity: Activity, prefs: PrefsGameSettings, analytics: TrackerHub) :
    TourStarter by GuideTour(activity, prefs, analytics)
