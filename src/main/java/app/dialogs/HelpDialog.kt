/*
 * Shows the in-game options menu as a dialog fragment and routes each button either to a host
 * callback or to work done here: a sound toggle, a preset-only color picker and a nested help
 * dialog. The host activity receives callbacks only if it implements HelpDialogListener; that link
 * is held from onAttach to onDetach. Dependencies are injected in onCreate, so they are ready when
 * onCreateView wires the buttons. The optional tint color and the mini flag travel in the
 * arguments bundle set by newInstance. The help AlertDialog is kept in a field so that onPause can
 * close it.
 */
package app.dialogs

import ads.AdManager
import ads.AppUtils
import ads.GridTheme
import ads.PrefsGameSettings
import ads.setVisible
import analytics.TrackerHub
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.billing.RemoteConfig
import app.ui.binding.OptionsDialogBinding
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import javax.inject.Inject

class HelpDialog : DialogFragment() {

    companion object {
        /**
         * The color key is written only when color is non-null, so a missing color can be told
         * apart from a color value of 0; onCreateView checks containsKey for that reason.
         */
        fun newInstance(
            color: Int?,
            mini: Boolean = false
        ): HelpDialog {
            val dialog = HelpDialog()
            val args = Bundle().apply {
                color?.let { putInt("color", it) }
                putBoolean("mini", mini)
            }
            dialog.arguments = args
            return dialog
        }
    }

    private var listener: HelpDialogListener? = null
    /**
     * This private field holds the nested help AlertDialog and hides the inherited dialog
     * property, so inside this class dialog means the help popup, not the fragment's own window.
     */
    private var dialog: AlertDialog? = null

    @Inject
    lateinit var analytics: TrackerHub

    @Inject
    lateinit var remoteConfigManager: RemoteConfig

    @Inject
    lateinit var adHelper: AdManager

    @Inject
    lateinit var prefs: PrefsGameSettings

    @Inject
    lateinit var colorOptions: GridTheme

    private var isMini: Boolean = false

    /**
     * Closes the nested help dialog whenever the fragment pauses; the help dialog is not a child
     * of this fragment, so nothing else would close it.
     */
    override fun onPause() {
        super.onPause()
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    interface HelpDialogListener {
        fun onDismissed(dialog: HelpDialog)
        fun onResetLevel()
        fun onChangeBackground(dialog: HelpDialog)
        fun onColorsEditorRequested()
        fun onClearRequested(dialog: HelpDialog)
        fun onPremiumRequested(dialog: HelpDialog)
        fun onBackRequested()
        fun onMoreSettingsRequested()
    }

    /**
     * A transparent window background means only the backgrounds inside the inflated layout are
     * drawn.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, and every listener?.
        // call below then does nothing.
        if (context is HelpDialogListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireContext().applicationContext as App).appComponent().inject(this)
        isMini = arguments?.getBoolean("mini") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = OptionsDialogBinding.inflate(inflater, container, false)
        val root = binding.rootView

        // getDialog() is called by name because the field called dialog refers to the help
        // AlertDialog.
        getDialog()?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // Buttons
        binding.btnChangeBgOld.visibility = View.GONE
        root.findViewById<View>(R.id.btn_colors_editor).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                onColorsEditorClick(it)
            }
        }

        val colorView = root.findViewById<View>(R.id.tv_hints_total)
        // Reads the color only when the key exists, so a dialog made without a color keeps the
        // background from its layout.
        val color = arguments?.takeIf { it.containsKey("color") }?.getInt("color")
        if (colorView != null && color != null) {
            val background = colorView.background as GradientDrawable
            background.setColor(color)
        }

        binding.schSound.isChecked = prefs.isSound
        // The switch is flipped first and then read back, so prefs and the ad volume follow the
        // new state: on gives volume 0.5 and unmuted, off gives volume 0.0 and muted.
        binding.btnSound.setOnClickListener {
            binding.schSound.isChecked = !binding.schSound.isChecked
            val on = binding.schSound.isChecked
            prefs.isSound = on
            adHelper.setVolume(if (on) 0.5f else 0.0f)
            adHelper.setMuted(!on)
        }
        binding.btnClose.setOnClickListener { onDismissClick(it) }
        binding.btnClearLevel.setOnClickListener { onClearLevelClick(it) }
        binding.btnFile.setOnClickListener { onMoreSettingsClick(it) }
        binding.btnHelp.setOnClickListener { onHelpClick(it) }
        // The report-error button runs onResetClick, which resets the level and closes the menu.
        binding.btnReportError.setOnClickListener { onResetClick(it) }
        binding.btnMoreSettings.setOnClickListener {
            onChangeBackgroundClick(it)
        }
        binding.btnBack.setOnClickListener {
            onBackClick(it)
        }
        binding.colorPicker.setOnClickListener { onColorPickerClick(it) }

        // Mini mode hides six buttons; the close, sound, file, report-error and color-picker
        // controls stay wired.
        if (isMini) {
            binding.btnChangeBgOld.setVisible(false)
            binding.btnColorsEditor.setVisible(false)
            binding.btnHelp.setVisible(false)
            binding.btnClearLevel.setVisible(false)
            binding.btnMoreSettings.setVisible(false)
            binding.btnBack.setVisible(false)
        }

        return root
    }

    private fun onColorPickerClick(v: View) {
        openColorPicker()
    }

    /**
     * Closes the menu before telling the host, so the host handles back with this dialog already
     * dismissed.
     */
    private fun onBackClick(v: View) {
        dismiss()
        listener?.onBackRequested()
    }

    private fun openColorPicker() {
        // Palette and current colour are read from this activity before the picker is shown on it.
        // dismiss runs only after show.
        val activity = requireActivity()
        val currentColor = colorOptions.getGridBgColor(activity)
        val palette = colorOptions.getGridPalette(activity)
        // Only the given palette can be chosen: custom colors and the alpha slider are turned off,
        // and the current grid color is preselected.
        val picker = ColorPickerDialog.newBuilder()
            .setDialogType(ColorPickerDialog.TYPE_PRESETS)
            .setAllowPresets(true)
            .setPresets(palette)
            .setColor(currentColor)
            .setAllowCustom(false)
            .setShowAlphaSlider(false)
            .setPresetsButtonText(R.string.dialog_color_preset)
            .setCustomButtonText(R.string.dialog_color_custom)
            .setSelectedButtonText(R.string.dialog_color_select)
            .setDialogTitle(R.string.dialog_color_title)
        picker.show(activity)

        dismiss()
    }

    /**
     * Background change, more settings and clear level leave the menu open; the first and last
     * pass this dialog to the host.
     */
    private fun onChangeBackgroundClick(v: View) {
        listener?.onChangeBackground(this)
    }

    private fun onColorsEditorClick(v: View) {
        listener?.onColorsEditorRequested()
        dismiss()
    }

    private fun onResetClick(v: View) {
        listener?.onResetLevel()
        dismiss()
    }

    private fun onHelpClick(v: View) {
        showHelp()
    }

    private fun onMoreSettingsClick(v: View) {
        listener?.onMoreSettingsRequested()
    }

    private fun onDismissClick(v: View) {
        dismiss()
    }

    private fun onClearLevelClick(v: View) {
        listener?.onClearRequested(this)
    }

    /**
     * With no activity, or with help turned off in remote config, the help popup is skipped and
     * the host is asked for the premium flow instead.
     */
    private fun showHelp() {
        val activity = activity

        if (activity == null || !remoteConfigManager.isHelpEnabled()) {
            listener?.onPremiumRequested(this)
            return
        }

        val builder = AlertDialog.Builder(activity)
        val layoutInflater = activity.layoutInflater
        val dialogView = layoutInflater.inflate(R.layout.dialog_help, null)
        builder.setView(dialogView)
        // Kept in the field so onPause can dismiss it later.
        dialog = builder.show()

        dialogView.findViewById<View>(R.id.btn_close)
            .setOnClickListener {
                dialog?.dismiss()
            }
        // The tutor button leads to the same premium callback as the disabled-help case.
        dialogView.findViewById<View>(R.id.btn_tutor).setOnClickListener {
            dialog?.dismiss()
            listener?.onPremiumRequested(this)
        }
        // Both games buttons only close the popup and report onDismissed with this menu.
        dialogView.findViewById<View>(R.id.btn_google_games_1).setOnClickListener {
            dialog?.dismiss()
            listener?.onDismissed(this)
        }
        dialogView.findViewById<View>(R.id.btn_google_games_2).setOnClickListener {
            dialog?.dismiss()
            listener?.onDismissed(this)
        }
        // Uses the activity captured when the popup was built to send the feedback email.
        dialogView.findViewById<View>(R.id.tv_email).setOnClickListener {
            dialog?.dismiss()
            AppUtils.sendFeedbackEmail(activity)
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
