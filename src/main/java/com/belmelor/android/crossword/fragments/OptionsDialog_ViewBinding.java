/*
 * Binds OptionsDialog's layout for ButterKnife. The constructor fills the sch_sound field and
 * finds nine clickable views by id, and it routes each view's click to one handler method on the
 * target. Each clickable view is also kept in a field of its own so that unbind can detach its
 * listener later. Lookups go through Utils.findRequired*, which throws when the id is missing, and
 * the quoted description names the field or method in that error. unbind nulls target first, so
 * only the first call works and any later call throws.
 */
package com.belmelor.android.crossword.fragments;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appspot.orium_blog.crossword.R;

public class OptionsDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; a null value here marks the bindings as
   * already cleared.
   */
  private OptionsDialog target;

  private View viewBtnSound;

  private View viewBtnClose;

  private View viewBtnClearLevel;

  private View viewBtnHelp;

  private View viewBtnMoreSettings;

  private View viewBtnBack;

  private View viewColorPicker;

  private View viewBtnFile;

  private View viewBtnReportError;

  public OptionsDialog_ViewBinding(final OptionsDialog target, View source) {
    this.target = target;

    View view;
    // No listener is set on the switch itself; taps on btn_sound reach onSoundChecked, and that
    // method toggles sch_sound.
    target.sch_sound = Utils.findRequiredViewAsType(source, R.id.sch_sound, "field 'sch_sound'", CompoundButton.class);
    view = Utils.findRequiredView(source, R.id.btn_sound, "method 'onSoundChecked'");
    viewBtnSound = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on any such listener until a
    // reset posted to the main thread has run, so a fast double tap calls onSoundChecked only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSoundChecked();
      }
    });
    // This btn_close is in the options layout, while OptionsDialog.onBtnHelp looks up a btn_close
    // id in the separate help layout.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClose'");
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_level, "method 'onBtnClear'");
    viewBtnClearLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_help, "method 'onBtnHelp'");
    viewBtnHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more_settings, "method 'onBtnSettings'");
    viewBtnMoreSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBack'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBack();
      }
    });
    // A click on the color picker view calls onColorPicker, which builds the ColorPickerDialog.
    view = Utils.findRequiredView(source, R.id.color_picker, "method 'onColorPicker'");
    viewColorPicker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onColorPicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_file, "method 'onBtnFileClick'");
    viewBtnFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_report_error, "method 'onBtnReportError'");
    viewBtnReportError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnReportError();
      }
    });
  }

  @Override
  public void unbind() {
    OptionsDialog target = this.target;
    // This guard makes unbind single-use; OptionsDialog calls it once in c0 for each view that
    // onCreateView bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the target's field so the fragment keeps no reference into the released view tree.
    target.sch_sound = null;

    // Removing each listener drops the anonymous class's reference to the target before the view
    // field is cleared.
    viewBtnSound.setOnClickListener(null);
    viewBtnSound = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
    viewBtnClearLevel.setOnClickListener(null);
    viewBtnClearLevel = null;
    viewBtnHelp.setOnClickListener(null);
    viewBtnHelp = null;
    viewBtnMoreSettings.setOnClickListener(null);
    viewBtnMoreSettings = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewColorPicker.setOnClickListener(null);
    viewColorPicker = null;
    viewBtnFile.setOnClickListener(null);
    viewBtnFile = null;
    viewBtnReportError.setOnClickListener(null);
    viewBtnReportError = null;
  }
}
