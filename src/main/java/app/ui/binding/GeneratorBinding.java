/*
 * Collects typed references to the views of the activity_generator layout in one object, so
 * callers need no repeated lookups or casts. Both inflate overloads build the layout, attach it to
 * a parent only when asked, and pass the root to bind. bind looks up each required child by id,
 * stops at the first one it cannot find, and otherwise hands them all to the private constructor.
 * Every field is final, so the references never change after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.view.LevelImageView;

public final class GeneratorBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGenerate;

  @NonNull
  public final Button btnResume;

  /**
   * This is the same object as rootView: bind casts the root itself rather than searching for it
   * among the children.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView lblClues;

  @NonNull
  public final TextView lblDifficulty;

  /**
   * Bound from the id lvl_image_continue; the field name does not follow the id, so search by that
   * id when editing the layout.
   */
  @NonNull
  public final LevelImageView levelImage;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Spinner spinnerClueSet;

  @NonNull
  public final Spinner spinnerDifficulty;

  @NonNull
  public final Spinner spinnerSize;

  @NonNull
  public final Toolbar toolbar;

  private GeneratorBinding(@NonNull LinearLayout rootView, @NonNull Button btnGenerate,
      @NonNull Button btnResume, @NonNull LinearLayout container, @NonNull TextView lblClues,
      @NonNull TextView lblDifficulty, @NonNull LevelImageView levelImage,
      @NonNull ProgressBar progress, @NonNull Spinner spinnerClueSet,
      @NonNull Spinner spinnerDifficulty, @NonNull Spinner spinnerSize, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnGenerate = btnGenerate;
    this.btnResume = btnResume;
    this.container = container;
    this.lblClues = lblClues;
    this.lblDifficulty = lblDifficulty;
    this.levelImage = levelImage;
    this.progress = progress;
    this.spinnerClueSet = spinnerClueSet;
    this.spinnerDifficulty = spinnerDifficulty;
    this.spinnerSize = spinnerSize;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeneratorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup to build layout params from, so the root's
    // layout_ attributes take effect only once it is added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneratorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that inflate returns the layout's own root rather than parent; parent
    // still supplies layout params, and any attaching is done explicitly below.
    View root = inflater.inflate(R.layout.activity_generator, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneratorBinding bind(@NonNull View rootView) {
    // id is written before every required lookup, so after a break it names the view that was
    // missing; every break follows such a write, which satisfies Java's definite-assignment rule
    // for the read at the end.
    int id;
    // Lookups run in a fixed order, and the first null leaves the labeled block and skips the
    // rest, so when several views are absent only the first in this order is reported.
    missingId: {
      id = R.id.btn_generate;
      Button btnGenerate = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerate == null) {
        break missingId;
      }

      id = R.id.btn_resume;
      Button btnResume = ViewBindings.findChildViewById(rootView, id);
      if (btnResume == null) {
        break missingId;
      }

      // There is no lookup or null check because this is the root; a root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.lbl_clues;
      TextView lblClues = ViewBindings.findChildViewById(rootView, id);
      if (lblClues == null) {
        break missingId;
      }

      id = R.id.lbl_difficulty;
      TextView lblDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (lblDifficulty == null) {
        break missingId;
      }

      id = R.id.lvl_image_continue;
      LevelImageView levelImage = ViewBindings.findChildViewById(rootView, id);
      if (levelImage == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.spinner_clue_set;
      Spinner spinnerClueSet = ViewBindings.findChildViewById(rootView, id);
      if (spinnerClueSet == null) {
        break missingId;
      }

      id = R.id.spinner_difficulty;
      Spinner spinnerDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDifficulty == null) {
        break missingId;
      }

      id = R.id.spinner_size;
      Spinner spinnerSize = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSize == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all ten lookups found their view.
      return new GeneratorBinding((LinearLayout) rootView, btnGenerate, btnResume, container,
          lblClues, lblDifficulty, levelImage, progress, spinnerClueSet, spinnerDifficulty,
          spinnerSize, toolbar);
    }
    // Example: if btn_resume is absent, id still holds R.id.btn_resume, getResourceName returns a
    // name of the form package:id/btn_resume, and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
