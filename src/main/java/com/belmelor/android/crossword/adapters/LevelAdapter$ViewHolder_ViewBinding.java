/*
 * Fills the five view fields of a LevelAdapter.ViewHolder from its item view when constructed, and
 * a() later sets all five back to null. The holder is kept in target so that a() can reach it. a()
 * clears target before it touches the fields, so a second call throws IllegalStateException
 * instead of running twice.
 */
package com.belmelor.android.crossword.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.c.c_2;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.view.SquareProgressBar;

public class LevelAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LevelAdapter.ViewHolder target;

  public LevelAdapter$ViewHolder_ViewBinding(LevelAdapter.ViewHolder target, View source) {
    this.target = target;

    target.levelName = c_2.b(source, R.id.levelName, "field 'levelName'", TextView.class);
    target.levelImage = c_2.a(source, R.id.levelImage, "field 'levelImage'");
    target.ivLock = c_2.a(source, R.id.iv_locked, "field 'ivLock'");
    target.progressBar = c_2.b(source, R.id.tv_progress, "field 'progressBar'", SquareProgressBar.class);
    target.ivStars = c_2.b(source, R.id.ic_stars, "field 'ivStars'", ImageView.class);
  }

  @Override
  public void a() {
    LevelAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelName = null;
    target.levelImage = null;
    target.ivLock = null;
    target.progressBar = null;
    target.ivStars = null;
  }
}
