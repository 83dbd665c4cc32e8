package ads

import android.app.Activity
import com.appspot.orium_blog.crossword.R

/** Applies the stored theme (PrefsGameSettings KEY_THEME) to a screen before its views are made. */
object ThemeApplier {
    @JvmStatic
    fun applyTheme(activity: Activity, themeId: Int) {
        activity.setTheme(if (themeId == 0) R.style.AppTheme else R.style.AppTheme_Dark)
    }
}
