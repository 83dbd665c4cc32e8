package ads

import android.app.Activity
import android.content.Context
import com.appspot.orium_blog.crossword.R

/** The app's colour themes, by id (0 classic, 1 night, 2 blue, 3 green, 4 cyan, 5). */
object ThemeApplier {
    /** The theme's shown name; an unknown id gives the first one. */
    @JvmStatic
    fun getThemeName(context: Context, themeId: Int): String {
        val names = context.resources.getStringArray(R.array.theme_names)
        return names[if (themeId in names.indices) themeId else 0]
    }

    /** Applies the stored theme (PrefsGameSettings KEY_THEME) to a screen before its views are made. */
    @JvmStatic
    fun applyTheme(activity: Activity, themeId: Int) {
        activity.setTheme(if (themeId == 0) R.style.AppTheme else R.style.AppTheme_Dark)
    }
}
