package ads

import com.belmelor.android.crossword.core.Level

/** The tutorial level is the first classic level (file "0"). */
object TutorialUtils {
    @JvmStatic
    fun isTutorial(level: Level?): Boolean = CategoryMigrations.isFirstClassicLevel(level)
}
