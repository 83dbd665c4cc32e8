/*
 * View binding for the cross settings layout that finds six check boxes and their six row views by
 * id and exposes them as final fields. bind keeps the ids in two parallel arrays, and the
 * constructor unpacks the found views by position. Index i of checkIds, rowIds and the
 * constructor's assignments must therefore all refer to the same option. inflate can attach the
 * root to a parent, and bind throws if any check box or row is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.appspot.orium_blog.crossword.R;

/** The views of R.layout.activity_cross_settings: six option rows, each with its check box. */
public final class CrossSettingsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull public final CompoundButton checkClearBadWord;
  @NonNull public final CompoundButton checkJumpToFirstEmptyInWordEnd;
  @NonNull public final CompoundButton checkJumpToNextWordAtTheEnd;
  @NonNull public final CompoundButton checkLockSolvedWords;
  @NonNull public final CompoundButton checkSelectFirstEmptyCell;
  @NonNull public final CompoundButton checkSkipFilledSquares;
  @NonNull public final View rowClearBadWord;
  @NonNull public final View rowJumpToFirstEmptyInWordEnd;
  @NonNull public final View rowJumpToNextWordAtTheEnd;
  @NonNull public final View rowLockSolvedWords;
  @NonNull public final View rowSelectFirstEmptyCell;
  @NonNull public final View rowSkipFilledSquares;

  /**
   * Both arrays arrive from bind in the order of checkIds and rowIds. For example, checks[3]
   * becomes checkLockSolvedWords and rows[3] becomes rowLockSolvedWords.
   */
  private CrossSettingsBinding(@NonNull LinearLayout rootView, @NonNull CompoundButton[] checks,
      @NonNull View[] rows) {
    this.rootView = rootView;
    this.checkClearBadWord = checks[0];
    this.checkJumpToFirstEmptyInWordEnd = checks[1];
    this.checkJumpToNextWordAtTheEnd = checks[2];
    this.checkLockSolvedWords = checks[3];
    this.checkSelectFirstEmptyCell = checks[4];
    this.checkSkipFilledSquares = checks[5];
    this.rowClearBadWord = rows[0];
    this.rowJumpToFirstEmptyInWordEnd = rows[1];
    this.rowJumpToNextWordAtTheEnd = rows[2];
    this.rowLockSolvedWords = rows[3];
    this.rowSelectFirstEmptyCell = rows[4];
    this.rowSkipFilledSquares = rows[5];
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CrossSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CrossSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false even when attaching, so the parent supplies
    // layout params while the root is added explicitly below. Inflating with true would return the
    // parent rather than the layout's root.
    View root = inflater.inflate(R.layout.activity_cross_settings, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CrossSettingsBinding bind(@NonNull View rootView) {
    int[] checkIds = {R.id.check_clear_bad_word, R.id.check_jump_to_first_empty_in_word_end,
        R.id.check_jump_to_next_word_at_the_end, R.id.check_lock_solved_words,
        R.id.check_select_first_empty_cell, R.id.check_skip_filled_squares};
    int[] rowIds = {R.id.row_clear_bad_word, R.id.row_jump_to_first_empty_in_word_end,
        R.id.row_jump_to_next_word_at_the_end, R.id.row_lock_solved_words,
        R.id.row_select_first_empty_cell, R.id.row_skip_filled_squares};
    CompoundButton[] checks = new CompoundButton[checkIds.length];
    View[] rows = new View[rowIds.length];
    // Both views for option i are looked up before the null check, and the loop stops at the first
    // option with a missing view, so later options are never searched.
    for (int i = 0; i < checkIds.length; i++) {
      checks[i] = ViewBindings.findChildViewById(rootView, checkIds[i]);
      rows[i] = ViewBindings.findChildViewById(rootView, rowIds[i]);
      if (checks[i] == null || rows[i] == null) {
        // When both views of an option are missing, the check box's id is the one reported.
        int id = checks[i] == null ? checkIds[i] : rowIds[i];
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // Reached only after all six pairs are found; the root must be a LinearLayout.
    return new CrossSettingsBinding((LinearLayout) rootView, checks, rows);
  }
}
