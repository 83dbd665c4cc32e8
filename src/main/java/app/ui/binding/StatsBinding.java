/*
 * Binds the statistics layout the same way. The inflate methods build R.layout.activity_stats and
 * hand its root to bind, which finds seven required children in order. bind throws a
 * NullPointerException naming the first missing id and otherwise builds an instance holding final
 * typed references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.appspot.orium_blog.crossword.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class StatsBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field name differs from its id: bind fills it from R.id.achivements, so renaming either
   * the id or the field means updating that lookup by hand.
   */
  @NonNull
  public final LinearLayout achievements;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final LinearLayout container;

  /**
   * Filled from R.id.progress, not from an id matching the field name.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvPuzzlesSolved;

  @NonNull
  public final TextView tvSolvedClues;

  private StatsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout achievements,
      @NonNull AppBarLayout appBarLayout, @NonNull LinearLayout container,
      @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar,
      @NonNull TextView tvPuzzlesSolved, @NonNull TextView tvSolvedClues) {
    this.rootView = rootView;
    this.achievements = achievements;
    this.appBarLayout = appBarLayout;
    this.container = container;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.tvPuzzlesSolved = tvPuzzlesSolved;
    this.tvSolvedClues = tvSolvedClues;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static StatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so that root is the inflated LinearLayout and not parent;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatsBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    // Each id is set before its lookup, so on a break it names the view that was not found; the
    // first missing one in this order is the one reported.
    missingId: {
      id = R.id.achivements;
      LinearLayout achievements = ViewBindings.findChildViewById(rootView, id);
      if (achievements == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_puzzles_solved;
      TextView tvPuzzlesSolved = ViewBindings.findChildViewById(rootView, id);
      if (tvPuzzlesSolved == null) {
        break missingId;
      }

      id = R.id.tv_solved_clues;
      TextView tvSolvedClues = ViewBindings.findChildViewById(rootView, id);
      if (tvSolvedClues == null) {
        break missingId;
      }

      // The LinearLayout cast is checked only here, after all seven children were found.
      return new StatsBinding((LinearLayout) rootView, achievements, appBarLayout, container,
          progressBar, toolbar, tvPuzzlesSolved, tvSolvedClues);
    }
    // Converts the failing numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
