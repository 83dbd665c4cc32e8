/*
 * Binds a PlayActivity's hint label, grid, zoom buttons and next/previous word buttons from an
 * inflated view, then undoes that binding on unbind. The constructor fills the activity's fields
 * and attaches click listeners that forward to the activity's word-navigation methods. unbind
 * clears those fields and listeners and works once per binding.
 */
package com.belmelor.android.crossword.play;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.view.GridWordView;

public class PlayActivity_ViewBinding implements Unbinder {
  private PlayActivity activity;

  /**
   * Kept so unbind can later detach the listeners it set.
   */
  private View nextButton;
  private View prevButton;

  public PlayActivity_ViewBinding(final PlayActivity activity, View view) {
    this.activity = activity;

    // A missing id or wrong view type makes this fail, and the quoted string names the target in
    // that error.
    activity.btnHint = Utils.findRequiredViewAsType(view, R.id.btn_hint_tv, "field 'btnHint'", TextView.class);
    activity.gridView = Utils.findRequiredViewAsType(view, R.id.grid, "field 'gridView'", GridWordView.class);
    activity.btnZoomOut = Utils.findRequiredView(view, R.id.btnZoomOut, "field 'btnZoomOut'");
    activity.btnZoomIn = Utils.findRequiredView(view, R.id.btnZoomIn, "field 'btnZoomIn'");
    this.nextButton = Utils.findRequiredView(view, R.id.btn_next, "method 'onNextWordButton'");
    // The debouncing listener suppresses rapid repeat clicks before forwarding.
    nextButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onNextWordButton();
      }
    });
    this.prevButton = Utils.findRequiredView(view, R.id.btn_prev, "method 'onPrevWordButton'");
    prevButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onPrevWordButton();
      }
    });
  }

  @Override
  public void unbind() {
    PlayActivity activity = this.activity;
    // A second unbind finds the activity already null and throws.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.btnHint = null;
    activity.gridView = null;
    activity.btnZoomOut = null;
    activity.btnZoomIn = null;

    // Removing the listeners drops the anonymous classes' hold on the activity.
    nextButton.setOnClickListener(null);
    nextButton = null;
    prevButton.setOnClickListener(null);
    prevButton = null;
  }
}
