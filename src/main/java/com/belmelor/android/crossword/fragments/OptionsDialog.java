/*
 * Shows an options panel as a dialog fragment whose buttons either change a setting in place or
 * pass the request to the host through OptionsListener. Dependencies (settings, colorHelper,
 * helpGate) are injected in c before any view exists. onCreateView then binds the layout with
 * ButterKnife and keeps the Unbinder so c0 can release it. The listener is captured in onAttach
 * only when the attached context implements OptionsListener, and d0 clears it. The help sub-dialog
 * is kept in helpDialog so h0 can dismiss it.
 */
package com.belmelor.android.crossword.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.utils.AppUtils;
import com.belmelor.android.crossword.utils.ColorHelper;
import com.belmelor.android.crossword.utils.Settings;
import com.belmelor.android.crossword.utils.help.HelpEligibility;
import com.google.android.gms.ads.MobileAds;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

public class OptionsDialog extends DialogFragment {

    /**
     * Set, along with colorHelper and helpGate, by the App component injection in c, so they are
     * null until that call has run.
     */
    Settings settings;
    ColorHelper colorHelper;
    HelpEligibility helpGate;

    /**
     * Assigned by OptionsDialog_ViewBinding from R.id.sch_sound and set back to null by its
     * unbind.
     */
    CompoundButton sch_sound;

    private Unbinder unbinder;
    /**
     * Non-null only while the host context implements OptionsListener, so every listener call
     * below relies on such a host being attached.
     */
    private OptionsListener listener;
    /**
     * Holds the latest dialog built by onBtnHelp; each help click replaces it, and h0 dismisses
     * whichever one is current.
     */
    private AlertDialog helpDialog;

    @Override
    public void c(Bundle savedInstanceState) {
        // Injection runs here so that settings is ready before onCreateView reads the sound flag
        // from it.
        super.c(savedInstanceState);
        ((App) v().getApplicationContext()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_options, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Asks for a window without a title; Android accepts requestFeature only before the window
        // content is added, so this call runs while the view is being created.
        z0().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The switch starts from the stored sound flag, and after that onSoundChecked keeps the
        // two in step.
        sch_sound.setChecked(settings.isSoundEnabled());

        // Hides btn_change_bg_old and shows btn_colors_editor instead; a click on it calls the
        // listener's openColorsEditor and then y0().
        rootView.findViewById(R.id.btn_change_bg_old).setVisibility(View.GONE);
        View button = rootView.findViewById(R.id.btn_colors_editor);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //noinspection ConstantConditions
                listener.openColorsEditor();
                y0();
            }
        });

        return rootView;
    }

    @Override
    public void c0() {
        super.c0();
        // Clears the bound fields and click listeners; the same Unbinder throws
        // IllegalStateException if unbind runs a second time.
        unbinder.unbind();
    }

    @Override
    public void h0() {
        super.h0();
        // helpDialog stays null until onBtnHelp has built a help dialog.
        if (helpDialog != null) {
            helpDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OptionsListener leaves listener null.
        if (context instanceof OptionsListener) {
            listener = (OptionsListener) context;
        }
    }

    @Override
    public void d0() {
        super.d0();
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //noinspection ConstantConditions
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    void onClose() {
        y0();
    }

    void onBtnClear() {
        //noinspection ConstantConditions
        listener.clearLevel(OptionsDialog.this);
    }

    /**
     * When an activity is present and helpGate allows it, builds a help dialog from
     * R.layout.dialog_help; otherwise it goes straight to openTutorial on the listener.
     */
    void onBtnHelp() {
        FragmentActivity activity = o();
        if (activity != null && helpGate.isHelpDialogEnabled()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_help, null);
            builder.b(view);
            helpDialog = builder.c();

            // The lambdas read the helpDialog field when the click happens, so they act on the
            // dialog built in this call unless onBtnHelp has run again since.
            view.findViewById(R.id.btn_close).setOnClickListener(v -> helpDialog.dismiss());
            view.findViewById(R.id.btn_tutor).setOnClickListener(v -> {
                helpDialog.dismiss();
                //noinspection ConstantConditions
                listener.openTutorial(this);
            });
            // Both games buttons dismiss the help dialog and make the same openGoogleGames call.
            view.findViewById(R.id.btn_google_games_1).setOnClickListener(v -> {
                helpDialog.dismiss();
                //noinspection ConstantConditions
                listener.openGoogleGames(this);
            });
            view.findViewById(R.id.btn_google_games_2).setOnClickListener(v -> {
                helpDialog.dismiss();
                //noinspection ConstantConditions
                listener.openGoogleGames(this);
            });
            // The email link goes through AppUtils.sendEmail with the activity rather than through
            // the listener.
            view.findViewById(R.id.tv_email).setOnClickListener(v -> {
                helpDialog.dismiss();
                AppUtils.sendEmail(activity);
            });
        } else {
            //noinspection ConstantConditions
            listener.openTutorial(this);
        }
    }

    void onBtnSettings() {
        //noinspection ConstantConditions
        listener.openSettings(this);
    }

    void onBtnBack() {
        y0();
        //noinspection ConstantConditions
        listener.goBack();
    }

    /**
     * Takes the current and preset colors from colorHelper for this activity and passes them,
     * together with flag values and four string resources, to the ColorPickerDialog builder;
     * builder.a(activity) comes last, and then y0() runs.
     */
    void onColorPicker() {
        FragmentActivity activity = o();
        int currentColor = colorHelper.getCurrentColor(activity);
        ColorPickerDialog.Builder builder = ColorPickerDialog.m();
        builder.d(1);
        builder.a(true);
        builder.a(colorHelper.getPresetColors(activity));
        builder.a(currentColor);
        builder.b(false);
        builder.c(false);
        builder.e(R.string.dialog_color_preset);
        builder.b(R.string.dialog_color_custom);
        builder.f(R.string.dialog_color_select);
        builder.c(R.string.dialog_color_title);
        builder.a(activity);
        y0();
    }

    void onBtnFileClick() {
        //noinspection ConstantConditions
        listener.chooseFile();
    }

    void onBtnReportError() {
        //noinspection ConstantConditions
        listener.reportError();
        y0();
    }

    /**
     * Flips the switch in code and then reads the flipped value back; that value is stored and
     * pushed to the ads SDK.
     */
    void onSoundChecked() {
        sch_sound.setChecked(!sch_sound.isChecked());
        boolean enabled = sch_sound.isChecked();
        settings.setSoundEnabled(enabled);
        // Sound on gives volume 0.55 and unmuted, sound off gives 0.0 and muted; for example, a
        // click on an unchecked switch leads to setAppVolume(0.55f) and setAppMuted(false).
        MobileAds.setAppVolume(enabled ? 0.55f : 0.0f);
        MobileAds.setAppMuted(!enabled);
    }

    /**
     * Callbacks the host implements; the ones that take OptionsDialog receive this fragment, so
     * the host can act on the dialog that sent the request.
     */
    public interface OptionsListener {
        void openSettings(OptionsDialog dialog);
        void openTutorial(OptionsDialog dialog);
        void openGoogleGames(OptionsDialog dialog);
        void clearLevel(OptionsDialog dialog);
        void openColorsEditor();
        void chooseFile();
        void reportError();
        void goBack();
    }

}
