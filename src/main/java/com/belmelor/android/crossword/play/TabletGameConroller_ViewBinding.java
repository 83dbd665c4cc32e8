/*
 * Extends the base play-screen binding for TabletGameConroller. It stores the left and right pane
 * buttons in mBntLeft and mBntRight and routes their clicks to onLeftBtnClick and onRightBtnClick.
 * Its unbind clears these before delegating to the base class.
 */
package com.belmelor.android.crossword.play;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appspot.orium_blog.crossword.R;

public class TabletGameConroller_ViewBinding extends GameController_ViewBinding {
  private TabletGameConroller target3;

  private View leftPaneButton;

  private View rightPaneButton;

  public TabletGameConroller_ViewBinding(final TabletGameConroller controller, View source) {
    super(controller, source);

    this.target3 = controller;

    View view;
    // The clicked view passed to each handler is this same pane button. That is what lets
    // onLeftBtnClick read and flip the selection of mBntLeft.
    view = Utils.findRequiredView(source, R.id.btnPaneLeft, "field 'mBntLeft' and method 'onLeftBtnClick'");
    controller.mBntLeft = view;
    leftPaneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        controller.onLeftBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPaneRight, "field 'mBntRight' and method 'onRightBtnClick'");
    controller.mBntRight = view;
    rightPaneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        controller.onRightBtnClick(v);
      }
    });
  }

  /**
   * A second call throws at the target3 check, before the base class is reached.
   */
  @Override
  public void unbind() {
    TabletGameConroller target3 = this.target3;
    if (target3 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target3 = null;

    target3.mBntLeft = null;
    target3.mBntRight = null;

    leftPaneButton.setOnClickListener(null);
    leftPaneButton = null;
    rightPaneButton.setOnClickListener(null);
    rightPaneButton = null;

    super.unbind();
  }
}
