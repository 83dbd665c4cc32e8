/*
 * Wraps the views of an options dialog whose root is a FrameLayout: several text and image
 * buttons, a sound row with a check box, a color picker, a divider and a hints-total label.
 * Callers either inflate the dialog_options layout through inflate, which then binds it, or pass
 * an existing root to bind directly. bind resolves fifteen required children in order and throws
 * on the first one absent, so a constructed instance has every field set. getRootView returns the
 * FrameLayout root held by the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.appspot.orium_blog.crossword.R;

/**
 * All fields are final and non-null once built; none of the views in this layout is optional.
 */
public final class OptionsDialogBinding {
    @NonNull
    public final TextView btnBack;

    @NonNull
    public final LinearLayout btnChangeBgOld;

    @NonNull
    public final TextView btnClearLevel;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final TextView btnColorsEditor;

    @NonNull
    public final ImageButton btnFile;

    @NonNull
    public final TextView btnHelp;

    @NonNull
    public final TextView btnMoreSettings;

    @NonNull
    public final TextView btnReportError;

    /**
     * A RelativeLayout rather than a button widget, bound separately from the schSound check box;
     * both are required.
     */
    @NonNull
    public final RelativeLayout btnSound;

    @NonNull
    public final LinearLayout btns;

    @NonNull
    public final ImageButton colorPicker;

    /**
     * Typed as a plain View, so any view class carrying the divider id satisfies the lookup.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final CheckBox schSound;

    @NonNull
    public final TextView tvHintsTotal;

    /**
     * Takes the root already narrowed to FrameLayout; bind performs that cast, so this constructor
     * never sees another root type.
     */
    private OptionsDialogBinding(
            @NonNull FrameLayout rootView,
            @NonNull TextView btnBack,
            @NonNull LinearLayout btnChangeBgOld,
            @NonNull TextView btnClearLevel,
            @NonNull ImageView btnClose,
            @NonNull TextView btnColorsEditor,
            @NonNull ImageButton btnFile,
            @NonNull TextView btnHelp,
            @NonNull TextView btnMoreSettings,
            @NonNull TextView btnReportError,
            @NonNull RelativeLayout btnSound,
            @NonNull LinearLayout btns,
            @NonNull ImageButton colorPicker,
            @NonNull View divider,
            @NonNull CheckBox schSound,
            @NonNull TextView tvHintsTotal
    ) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnChangeBgOld = btnChangeBgOld;
        this.btnClearLevel = btnClearLevel;
        this.btnClose = btnClose;
        this.btnColorsEditor = btnColorsEditor;
        this.btnFile = btnFile;
        this.btnHelp = btnHelp;
        this.btnMoreSettings = btnMoreSettings;
        this.btnReportError = btnReportError;
        this.btnSound = btnSound;
        this.btns = btns;
        this.colorPicker = colorPicker;
        this.divider = divider;
        this.schSound = schSound;
        this.tvHintsTotal = tvHintsTotal;
    }

    @NonNull
    public static OptionsDialogBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error path after the labelled block can
        // name it.
        int id;
        missingId: {
            // Lookups run in field order, and the first null result breaks out and skips the rest.
            // For example, a missing btn_clear_level stops the search before btn_close is tried,
            // even if btn_close is also missing.
            id = R.id.btn_back;
            TextView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_change_bg_old;
            LinearLayout btnChangeBgOld = ViewBindings.findChildViewById(rootView, id);
            if (btnChangeBgOld == null) {
                break missingId;
            }

            id = R.id.btn_clear_level;
            TextView btnClearLevel = ViewBindings.findChildViewById(rootView, id);
            if (btnClearLevel == null) {
                break missingId;
            }

            id = R.id.btn_close;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_colors_editor;
            TextView btnColorsEditor = ViewBindings.findChildViewById(rootView, id);
            if (btnColorsEditor == null) {
                break missingId;
            }

            id = R.id.btn_file;
            ImageButton btnFile = ViewBindings.findChildViewById(rootView, id);
            if (btnFile == null) {
                break missingId;
            }

            id = R.id.btn_help;
            TextView btnHelp = ViewBindings.findChildViewById(rootView, id);
            if (btnHelp == null) {
                break missingId;
            }

            id = R.id.btn_more_settings;
            TextView btnMoreSettings = ViewBindings.findChildViewById(rootView, id);
            if (btnMoreSettings == null) {
                break missingId;
            }

            id = R.id.btn_report_error;
            TextView btnReportError = ViewBindings.findChildViewById(rootView, id);
            if (btnReportError == null) {
                break missingId;
            }

            id = R.id.btn_sound;
            RelativeLayout btnSound = ViewBindings.findChildViewById(rootView, id);
            if (btnSound == null) {
                break missingId;
            }

            id = R.id.btns;
            LinearLayout btns = ViewBindings.findChildViewById(rootView, id);
            if (btns == null) {
                break missingId;
            }

            id = R.id.color_picker;
            ImageButton colorPicker = ViewBindings.findChildViewById(rootView, id);
            if (colorPicker == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.sch_sound;
            CheckBox schSound = ViewBindings.findChildViewById(rootView, id);
            if (schSound == null) {
                break missingId;
            }

            id = R.id.tv_hints_total;
            TextView tvHintsTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvHintsTotal == null) {
                break missingId;
            }

            // The cast requires the root passed to bind to be a FrameLayout. Any other root type
            // throws ClassCastException here, after all children were found.
            return new OptionsDialogBinding((FrameLayout) rootView, btnBack, btnChangeBgOld,
                    btnClearLevel, btnClose, btnColorsEditor, btnFile, btnHelp, btnMoreSettings,
                    btnReportError, btnSound, btns, colorPicker, divider, schSound, tvHintsTotal);
        }
        // Converts the failed id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates dialog_options and binds it in one step. Passing parent with attachToRoot false
     * lets the inflater derive layout parameters from parent without attaching. It also keeps the
     * returned view as the inflated root rather than the parent, which bind needs for its
     * FrameLayout cast.
     */
    @NonNull
    public static OptionsDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_options, parent, false);
        // Attaching is done by hand afterwards, so attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same FrameLayout that inflate produced or that was given to bind.
     */
    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    private final FrameLayout rootView;
}
