/*
 * Holds the colors used to paint the crossword grid and its word-game cells, filled either from
 * the SharedPreferences file "colors" or from the current theme's attributes. reloadColors must
 * run before the getters or createGradient give useful values, since most cell colors stay 0 until
 * it reads them. The setters for the six cell colors change only memory, and saveColors writes
 * them under the keys that reloadColors reads back when the custom theme is on. Grid background
 * color and image are stored at once in the same file, and getGridBgImage may fill in a default
 * paper image from remote config.
 */
package ads

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import androidx.core.content.ContextCompat
import app.billing.RemoteConfig
import logging.Logger
import com.appspot.orium_blog.crossword.R
import kotlin.math.max
import kotlin.math.min

class GridTheme(context: Context, private val remoteConfigManager: RemoteConfig, private val prefs: PrefsGameSettings) {
    /**
     * Fourteen palette color resources, offered after the theme default in getGridPalette.
     */
    private val gridBgColors = intArrayOf(
        R.color.bg_grid_light,
        R.color.bg_grid_red,
        R.color.bg_grid_purple,
        R.color.bg_grid_indigo,
        R.color.bg_grid_blue,
        R.color.bg_grid_cyan,
        R.color.bg_grid_teal,
        R.color.bg_grid_green,
        R.color.bg_grid_green_light,
        R.color.bg_grid_lime,
        R.color.bg_grid_yellow,
        R.color.bg_grid_orange,
        R.color.bg_grid_blue_gray,
        R.color.bg_grid_dark
    )
    private var useAltStyle: Boolean = false
    private var normalColor: Int = 0
    private var highlightedColor: Int = 0
    private var selectedColor: Int = 0
    private var solvedColor: Int = 0
    private var solvedColor1: Int = Color.YELLOW
    private var solvedColor2: Int = Color.rgb(255, 143, 0)
    private var strokeColor: Int = 0
    private var disabledColor: Int = Color.parseColor("#757575") // Grey 600
    private var textColor: Int = 0
    private var arrowClueCellColor: Int = 0
    private var arrowClueCellActiveColor: Int = 0
    private val lightStrokeColor: Int = Color.parseColor("#D0D0D0")
    private val darkCellColor: Int = Color.parseColor("#656770")
    private val darkBgColor: Int = Color.parseColor("#3D4054")
    private val whiteColor: Int = Color.parseColor("#FFFFFFFF")
    private var keyTextColor: Int = Color.parseColor("#414A5E")
    private var goodCellColor: Int = Color.GREEN
    private var normalCellColor: Int = Color.parseColor("#FBC02D")
    private var badCellColor: Int = Color.parseColor("#A4AEC4")
    private var gradientStartColor: Int = Color.YELLOW
    private var gradientEndColor: Int = Color.rgb(255, 143, 0)
    /**
     * Read once from prefs at construction; setHasFancyGrid and setCustomTheme change only this
     * copy.
     */
    private var hasFancyGrid: Boolean = prefs.isRoundedColors
    private var customTheme: Boolean = prefs.isCustomTheme
    private val darkTextColor: Int = Color.parseColor("#FF222222")

    private val colorPrefs: SharedPreferences = context.getSharedPreferences("colors", Context.MODE_PRIVATE)

    /**
     * Moves the HSV value by amount and clamps it to 0..1, keeping hue and saturation; e.g. a
     * value of 0.5 with 0.2 gives 0.7, while 0.9 gives 1.0 rather than 1.1.
     */
    private fun adjustBrightness(color: Int, amount: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] = max(min(1.0f, hsv[2] + amount), 0.0f)
        return Color.HSVToColor(hsv)
    }

    /**
     * True only when the stored theme id is 0; getGridBgImage uses it to decide whether to pick a
     * default paper image.
     */
    private fun isClassicTheme(): Boolean {
        return PrefsGameSettings.getStoredTheme() == 0
    }

    fun isLargeFont(): Boolean {
        return prefs.isLargeFont
    }

    /**
     * Adds 0.2 to the HSV value; reloadColors uses it for the start of the custom-theme gradient.
     */
    fun getLighterColor(color: Int): Int {
        return adjustBrightness(color, 0.2f)
    }

    fun reloadColors(ctx: Context) {
        Logger.log("reloadColors, customTheme = $customTheme")
        // With a custom theme each color comes from its stored value, falling back to the theme
        // attribute when that key was never saved.
        if (customTheme) {
            solvedColor = colorPrefs.getInt("cell_color_solved", AppUtils.getThemeColor(ctx, R.attr.crossGridCellSolvedColor))
            selectedColor = colorPrefs.getInt("cell_color_selected", AppUtils.getThemeColor(ctx, R.attr.crossGridCellActiveColor))
            normalColor = colorPrefs.getInt("cell_color_normal", AppUtils.getThemeColor(ctx, R.attr.crossGridCellColor))
            highlightedColor = colorPrefs.getInt("cell_color_hlighted", AppUtils.getThemeColor(ctx, R.attr.crossGridCellHighColor))
            textColor = colorPrefs.getInt("cell_color_text", AppUtils.getThemeColor(ctx, R.attr.crossGridTextColor))
            strokeColor = colorPrefs.getInt("cell_color_stroke", AppUtils.getThemeColor(ctx, R.attr.crossGridCellBorderColor))
        } else {
            // The index passed to getColor below is the position in this array, so the two must
            // stay in the same order.
            val attrs = ctx.obtainStyledAttributes(intArrayOf(
                R.attr.crossGridCellSolvedColor,
                R.attr.crossGridCellActiveColor,
                R.attr.crossGridCellColor,
                R.attr.crossGridCellHighColor,
                R.attr.crossGridTextColor,
                R.attr.crossGridCellBorderColor))
            solvedColor = attrs.getColor(0, 0)
            selectedColor = attrs.getColor(1, 0)
            normalColor = attrs.getColor(2, 0)
            highlightedColor = attrs.getColor(3, 0)
            textColor = attrs.getColor(4, 0)
            strokeColor = attrs.getColor(5, 0)
            // Each TypedArray is recycled after its last read, as the platform requires.
            attrs.recycle()
        }

        // These eight colors come from the theme in both modes, so a custom theme cannot override
        // them.
        val themeAttrs = ctx.obtainStyledAttributes(intArrayOf(
            R.attr.crossGridCellSolvedColor1,
            R.attr.crossGridCellSolvedColor2,
            R.attr.wordle_cell_good,
            R.attr.wordle_cell_normal,
            R.attr.wordle_cell_bad,
            R.attr.wordle_key_text,
            R.attr.arrow_clue_cell,
            R.attr.arrow_clue_cell_active))
        solvedColor1 = themeAttrs.getColor(0, 0)
        solvedColor2 = themeAttrs.getColor(1, 0)
        goodCellColor = themeAttrs.getColor(2, 0)
        normalCellColor = themeAttrs.getColor(3, 0)
        badCellColor = themeAttrs.getColor(4, 0)
        keyTextColor = themeAttrs.getColor(5, 0)
        arrowClueCellColor = themeAttrs.getColor(6, 0)
        arrowClueCellActiveColor = themeAttrs.getColor(7, 0)
        themeAttrs.recycle()

        // A custom theme fades from a lighter copy of solvedColor to solvedColor itself; otherwise
        // the theme's two solved colors are used.
        gradientStartColor = if (customTheme) getLighterColor(solvedColor) else solvedColor1
        gradientEndColor = if (customTheme) solvedColor else solvedColor2
    }

    fun setGridBgImage(url: String?) {
        // apply() writes asynchronously, and a null url is treated by SharedPreferences as
        // removing the key.
        colorPrefs.edit().putString("KEY_GRID_BG_IMAGE", url).apply()
    }

    /**
     * Persists the six in-memory cell colors, including any set through the setters below, under
     * the same keys reloadColors reads.
     */
    fun saveColors() {
        colorPrefs.edit()
            .putInt("cell_color_normal", normalColor)
            .putInt("cell_color_hlighted", highlightedColor)
            .putInt("cell_color_selected", selectedColor)
            .putInt("cell_color_solved", solvedColor)
            .putInt("cell_color_text", textColor)
            .putInt("cell_color_stroke", strokeColor)
            .apply()
    }

    fun setGridBgColor(color: Int) {
        colorPrefs.edit().putInt("KEY_GRID_BG_COLOR", color).apply()
    }

    /**
     * These setters change only memory; saveColors persists the values and the next reloadColors
     * overwrites them.
     */
    fun setHighlightedColor(color: Int) {
        highlightedColor = color
    }

    fun setNormalColor(color: Int) {
        normalColor = color
    }

    fun setSelectedColor(color: Int) {
        selectedColor = color
    }

    fun setSolvedColor(color: Int) {
        solvedColor = color
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
    }

    fun setTextColor(color: Int) {
        textColor = color
    }

    fun setCustomTheme(customTheme: Boolean) {
        this.customTheme = customTheme
    }

    fun setUseAltStyle(useAltStyle: Boolean) {
        this.useAltStyle = useAltStyle
    }

    fun setHasFancyGrid(hasFancyGrid: Boolean) {
        this.hasFancyGrid = hasFancyGrid
    }

    /**
     * The gradient runs diagonally from (width, height) by shadeWidth on both axes and clamps
     * outside that span; e.g. 10, 20, 5 spans (10, 20) to (15, 25).
     */
    fun createGradient(width: Float, height: Float, shadeWidth: Float): LinearGradient {
        return LinearGradient(width, height, width + shadeWidth, height + shadeWidth, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP)
    }

    /**
     * Once the key is removed, getGridBgImage may assign the remote-config paper again.
     */
    fun clearGridBgImage() {
        colorPrefs.edit().remove("KEY_GRID_BG_IMAGE").apply()
    }

    /**
     * After removal getSavedGridBgColor returns null, and getGridBgColor falls back to the theme
     * color.
     */
    fun clearGridBgColor() {
        colorPrefs.edit().remove("KEY_GRID_BG_COLOR").apply()
    }

    fun getArrowClueCellColor(): Int {
        return arrowClueCellColor
    }

    fun getArrowClueCellActiveColor(): Int {
        return arrowClueCellActiveColor
    }

    fun getHighlightedColor(): Int {
        return highlightedColor
    }

    fun getNormalColor(): Int {
        return normalColor
    }

    fun getSelectedColor(): Int {
        return selectedColor
    }

    fun getSolvedColor(): Int {
        return solvedColor
    }

    fun getStrokeColor(): Int {
        return strokeColor
    }

    fun getDisabledColor(): Int {
        return this.disabledColor
    }

    fun getTextColor(): Int {
        return textColor
    }

    fun getDarkTextColor(): Int {
        return darkTextColor
    }

    fun getGridBgColor(activity: Activity): Int {
        return getSavedGridBgColor() ?: AppUtils.getThemeColor(activity, R.attr.crossGridBackgroundColor)
    }

    fun isCustomTheme(): Boolean {
        return customTheme
    }

    fun isUseAltStyle(): Boolean {
        return useAltStyle
    }

    fun getSavedGridBgColor(): Int? {
        // The contains check is needed because getInt's default of 0 could not be told apart from
        // a stored color of 0.
        if (!colorPrefs.contains("KEY_GRID_BG_COLOR")) {
            return null
        }
        return colorPrefs.getInt("KEY_GRID_BG_COLOR", 0)
    }

    fun getGridBgImage(): String? {
        var url = colorPrefs.getString("KEY_GRID_BG_IMAGE", null)
        // A default is chosen only when no image is stored, the stored theme id is 0 and no
        // background color was saved.
        if (AppUtils.isEmptyString(url) && isClassicTheme() && getSavedGridBgColor() == null) {
            val paperIndex = remoteConfigManager.getGridPaperIndex()
            // Indices outside 1..7 leave url as it was; e.g. index 3 yields the asset paper3.jpg,
            // which is also saved, so later calls skip remote config.
            if (paperIndex in 1..7) {
                url = "file:///android_asset/paper$paperIndex.jpg"
                colorPrefs.edit().putString("KEY_GRID_BG_IMAGE", url).apply()
            }
        }
        return url
    }

    fun getGridPalette(activity: Activity): IntArray {
        // A set drops a theme color that repeats a palette color, and mutableSetOf keeps insertion
        // order, so the theme default stays first and the result has 15 entries, or fewer on
        // duplicates.
        val colors = mutableSetOf<Int>()

        val standardUiBg = AppUtils.getThemeColor(activity, R.attr.crossGridBackgroundColor)
        colors.add(standardUiBg)    // 1 default

        for (resId in gridBgColors) { // + palette colors
            val rgbInt = ContextCompat.getColor(activity, resId)
            colors.add(rgbInt)
        }

        // Copies the ordered set into a plain array of the same size.
        val intArray = IntArray(colors.size)
        var index = 0
        for (color in colors) {
            intArray[index] = color
            index++
        }

        return intArray
    }

    fun hasFancyGrid(): Boolean {
        return hasFancyGrid
    }

    fun getBadCellColor(): Int {
        return badCellColor
    }

    fun getGoodCellColor(): Int {
        return goodCellColor
    }

    fun getNormalCellColor(): Int {
        return normalCellColor
    }

    companion object {
    }

    /**
     * True only when prefs.theme equals 1.
     */
    fun isNightTheme(): Boolean {
        return prefs.theme == 1
    }
}
