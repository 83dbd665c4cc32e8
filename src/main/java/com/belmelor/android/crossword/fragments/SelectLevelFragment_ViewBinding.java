/*
 * Binds three views of SelectLevelFragment's layout to its fields: a RecyclerView under the
 * platform id android.R.id.list, a ProgressBar under pbLoading and a plain view under empty_view.
 * No click listeners are bound, so unbind only nulls these fields and throws IllegalStateException
 * if it is called a second time.
 */
package com.belmelor.android.crossword.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.appspot.orium_blog.crossword.R;

public class SelectLevelFragment_ViewBinding implements Unbinder {
  private SelectLevelFragment target;

  public SelectLevelFragment_ViewBinding(SelectLevelFragment target, View source) {
    this.target = target;

    // The list is looked up under the framework id android.R.id.list, so the layout must declare
    // that id and not an app id.
    target.mList = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mList'", RecyclerView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    // emptyView is bound as a plain View, with no type check.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    SelectLevelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.pbLoading = null;
    target.emptyView = null;
  }
}
