/*
 * Extends the base play-screen binding with the drawer and its two pane buttons, for
 * LandGameController. The base bindings are made first; then the DrawerLayout is stored and the
 * left and right pane buttons are wired to onLeftBtnClick and onRightBtnClick.
 */
package com.belmelor.android.crossword.play;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appspot.orium_blog.crossword.R;

public class LandGameController_ViewBinding extends GameController_ViewBinding {
  /**
   * Kept apart from the base class's private target, so each level can tell on its own whether it
   * has been unbound.
   */
  private LandGameController target2;

  private View paneLeftButton;

  private View paneRightButton;

  public LandGameController_ViewBinding(final LandGameController controller, View source) {
    super(controller, source);

    this.target2 = controller;

    View view;
    controller.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.btnPaneLeft, "method 'onLeftBtnClick'");
    paneLeftButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        controller.onLeftBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPaneRight, "method 'onRightBtnClick'");
    paneRightButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        controller.onRightBtnClick(v);
      }
    });
  }

  /**
   * The subclass's own bindings are cleared before super.unbind. A repeated call therefore throws
   * from this class's check.
   */
  @Override
  public void unbind() {
    LandGameController target2 = this.target2;
    if (target2 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target2 = null;

    target2.mDrawerLayout = null;

    paneLeftButton.setOnClickListener(null);
    paneLeftButton = null;
    paneRightButton.setOnClickListener(null);
    paneRightButton = null;

    super.unbind();
  }
}
