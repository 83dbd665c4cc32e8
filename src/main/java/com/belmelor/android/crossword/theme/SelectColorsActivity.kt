/*
 * Shows six grid colour rows; each row opens a ColorPickerDialog whose dialog id is the row's
 * index, so onColorSelected can write the picked colour back into the matching slot. currentColors
 * reads the six colours from GridTheme in the same order as rows, and showColors paints each row's
 * child tagged "swatch" from that array. A pick saves all six colours and marks the theme custom.
 * The reset button only clears the custom flag, reloads the colours and repaints.
 */
package com.belmelor.android.crossword.theme

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import ads.GridTheme
import ads.PrefsGameSettings
import analytics.TrackerHub
import app.billing.RemoteConfig
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import crossword.ui.BaseActivity
import javax.inject.Inject

/**
 * The grid colours editor: a row per cell colour; a picked colour makes the theme custom and is
 * saved at once (GridTheme keeps the colours, PrefsGameSettings the custom-theme flag).
 */
class SelectColorsActivity : BaseActivity(), ColorPickerDialogListener {

    @Inject
    lateinit var analyticsWrapper: TrackerHub

    @Inject
    lateinit var colorOptions: GridTheme

    @Inject
    lateinit var prefs: PrefsGameSettings

    @Inject
    lateinit var remoteConfig: RemoteConfig

    /** The rows, in the order of the dialog ids given to the picker. */
    private val rows = intArrayOf(R.id.color_normal, R.id.color_highlighted, R.id.color_selected,
        R.id.color_solved, R.id.color_text, R.id.color_stroke)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_colors)
        (applicationContext as App).appComponent().inject(this)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.title_colors)

        // The colours are reloaded before the first showColors so the swatches show the stored
        // theme.
        colorOptions.reloadColors(this)
        // The index, not the view id, is passed on because it serves as both the dialog id and the
        // colour array index.
        rows.forEachIndexed { index, id -> findViewById<View>(id).setOnClickListener { pickColor(index) } }
        findViewById<View>(R.id.btn_reset_colors).setOnClickListener {
            setCustomTheme(false)
            showColors()
        }
        showColors()
    }

    /**
     * This order must match rows and the setters in onColorSelected; for example, index 4 is the
     * text colour.
     */
    private fun currentColors() = intArrayOf(colorOptions.getNormalColor(), colorOptions.getHighlightedColor(),
        colorOptions.getSelectedColor(), colorOptions.getSolvedColor(), colorOptions.getTextColor(),
        colorOptions.getStrokeColor())

    private fun showColors() {
        val colors = currentColors()
        rows.forEachIndexed { index, id ->
            findViewById<View>(id).findViewWithTag<View>("swatch").setBackgroundColor(colors[index])
        }
    }

    private fun pickColor(index: Int) {
        ColorPickerDialog.newBuilder()
            .setDialogId(index)
            .setColor(currentColors()[index])
            .setShowAlphaSlider(false)
            .setDialogTitle(R.string.dialog_color_title)
            .setPresetsButtonText(R.string.dialog_color_preset)
            .setCustomButtonText(R.string.dialog_color_custom)
            .setSelectedButtonText(R.string.dialog_color_select)
            .show(this)
    }

    /**
     * The flag is set in both the preferences and GridTheme, then the colours are reloaded so
     * currentColors returns those of the theme now in effect.
     */
    private fun setCustomTheme(custom: Boolean) {
        prefs.setCustomTheme(custom)
        colorOptions.setCustomTheme(custom)
        colorOptions.reloadColors(this)
    }

    override fun onColorSelected(dialogId: Int, color: Int) {
        // The other colours keep what is shown now, so they are saved with the picked one.
        val colors = currentColors()
        // For example, picking on the fourth row (dialogId 3) replaces only the solved colour.
        colors[dialogId] = color
        colorOptions.setNormalColor(colors[0])
        colorOptions.setHighlightedColor(colors[1])
        colorOptions.setSelectedColor(colors[2])
        colorOptions.setSolvedColor(colors[3])
        colorOptions.setTextColor(colors[4])
        colorOptions.setStrokeColor(colors[5])
        colorOptions.saveColors()
        // The custom flag is set after saveColors, so the reload inside setCustomTheme runs only
        // once the new colours are saved.
        setCustomTheme(true)
        analyticsWrapper.trackEvent("colors_changed")
        showColors()
    }

    /**
     * Closing the dialog without a pick leaves every colour as it was.
     */
    override fun onDialogDismissed(dialogId: Int) {}
}
