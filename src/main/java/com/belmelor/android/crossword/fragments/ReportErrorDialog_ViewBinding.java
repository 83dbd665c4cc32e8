/*
 * Wires ReportErrorDialog's layout for ButterKnife. It fills three plain view fields and three
 * radio buttons, which are stored on the target and also routed to onRadioButtonClicked. The OK
 * and cancel buttons are routed to onVideoClick and onCancelClick. Each clickable view is also
 * kept here so unbind can remove its listener. unbind clears the six target fields and the five
 * listeners, and it throws if called a second time.
 */
package com.belmelor.android.crossword.fragments;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appspot.orium_blog.crossword.R;

public class ReportErrorDialog_ViewBinding implements Unbinder {
  private ReportErrorDialog target;

  private View viewTooDifficult;

  private View viewBadClue;

  private View viewOther;

  private View viewOk;

  private View viewCancel;

  public ReportErrorDialog_ViewBinding(final ReportErrorDialog target, View source) {
    this.target = target;

    View view;
    // These type-checked lookups throw if the id is missing or the view is not of the requested
    // class; the quoted text names the field in that error.
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rgroup, "field 'radioGroup'", RadioGroup.class);
    target.tvClue = Utils.findRequiredViewAsType(source, R.id.tv_clue, "field 'tvClue'", TextView.class);
    // One lookup serves both the listener and the field: the raw view gets the listener, and
    // castView gives the RadioButton stored on the target.
    view = Utils.findRequiredView(source, R.id.rb_too_difficult, "field 'rbTooDifficult' and method 'onRadioButtonClicked'");
    target.rbTooDifficult = Utils.castView(view, R.id.rb_too_difficult, "field 'rbTooDifficult'", RadioButton.class);
    viewTooDifficult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view to RadioButton for the handler's parameter; all three
        // buttons share this handler, and it tells them apart by id.
        target.onRadioButtonClicked(Utils.castParam(v, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_bad_clue, "field 'rbBadClue' and method 'onRadioButtonClicked'");
    target.rbBadClue = Utils.castView(view, R.id.rb_bad_clue, "field 'rbBadClue'", RadioButton.class);
    viewBadClue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioButtonClicked(Utils.castParam(v, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_other, "field 'rbOther' and method 'onRadioButtonClicked'");
    target.rbOther = Utils.castView(view, R.id.rb_other, "field 'rbOther'", RadioButton.class);
    viewOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioButtonClicked(Utils.castParam(v, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
      }
    });
    // btn_ok sends the report through onVideoClick, which receives the clicked view.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onVideoClick'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    ReportErrorDialog target = this.target;
    // This guard makes unbind single-use; ReportErrorDialog calls it from c0.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInput = null;
    target.radioGroup = null;
    target.tvClue = null;
    target.rbTooDifficult = null;
    target.rbBadClue = null;
    target.rbOther = null;

    // Detaching the listeners drops the anonymous classes' references to the old target.
    viewTooDifficult.setOnClickListener(null);
    viewTooDifficult = null;
    viewBadClue.setOnClickListener(null);
    viewBadClue = null;
    viewOther.setOnClickListener(null);
    viewOther = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
