/*
 * Binds the play screen's views to a GameController and routes button clicks to its methods. The
 * constructor looks up each view by id and stores it in a controller field; word info, zoom and
 * the optional hint button also get click listeners. Views holding a listener are also kept here,
 * so unbind can detach them later. unbind may run once only, and it clears everything the
 * constructor set.
 */
package com.belmelor.android.crossword.play;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appspot.orium_blog.crossword.R;

public class GameController_ViewBinding implements Unbinder {
  private GameController target;

  private View wordInfoButton;

  private View zoomOutButton;

  private View zoomInButton;

  private View hintButton;

  /**
   * Each required lookup fails at once if the id is missing from the layout, and the quoted text
   * names the failing field or method. Every listener here is a ButterKnife
   * DebouncingOnClickListener, which drops a repeated click that arrives before the previous one
   * is handled.
   */
  public GameController_ViewBinding(final GameController controller, View source) {
    target = controller;

    controller.keyboardView = Utils.findRequiredView(source, R.id.keyboardview, "field 'keyboardView'");
    controller.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", FrameLayout.class);
    View view;
    // One view serves as both the mWordInfoView field and the trigger for showWordDialog, so it is
    // found once and then cast to TextView.
    view = Utils.findRequiredView(source, R.id.wordInfo, "field 'mWordInfoView' and method 'showWordDialog'");
    controller.mWordInfoView = Utils.castView(view, R.id.wordInfo, "field 'mWordInfoView'", TextView.class);
    wordInfoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        controller.showWordDialog();
      }
    });
    controller.mLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'mLoading'", ProgressBar.class);
    controller.mListLeft = Utils.findRequiredViewAsType(source, R.id.list_left, "field 'mListLeft'", RecyclerView.class);
    controller.mListRight = Utils.findRequiredViewAsType(source, R.id.list_right, "field 'mListRight'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnZoomOut, "method 'zoomOut'");
    zoomOutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        controller.zoomOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZoomIn, "method 'zoomIn'");
    zoomInButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        controller.zoomIn();
      }
    });
    // The hint button is optional and only present in some layouts.
    view = source.findViewById(R.id.btnHint);
    // hintButton stays null when the layout has no such view, and unbind checks for that.
    if (view != null) {
      hintButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          controller.onHint();
        }
      });
    }
  }

  /**
   * Bindings are cleared in this order: guard against a second call, then the controller's fields,
   * then the listeners. A second call throws, because target is already null.
   */
  @Override
  public void unbind() {
    GameController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keyboardView = null;
    target.frame = null;
    target.mWordInfoView = null;
    target.mLoading = null;
    target.mListLeft = null;
    target.mListRight = null;

    wordInfoButton.setOnClickListener(null);
    wordInfoButton = null;
    zoomOutButton.setOnClickListener(null);
    zoomOutButton = null;
    zoomInButton.setOnClickListener(null);
    zoomInButton = null;
    if (hintButton != null) {
      hintButton.setOnClickListener(null);
      hintButton = null;
    }
  }
}
