/*
 * Binds the activity_play layout, rooted at a FrameLayout, where most views are required but four
 * exist only in some layout variants. bind handles required views by writing id, looking the view
 * up and breaking on null, so a missing one throws; btnPaneLeft, btnPaneRight, drawerLayout and
 * paneTop are looked up without a check and stored as null when absent. Two children are wrapped
 * in nested bindings: pane always, and pane_top when present. Callers must null-check the four
 * @Nullable fields; no getRoot accessor exists, but container is the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.play.CluesRecyclerView;
import com.belmelor.android.crossword.view.GridWordView;
import com.belmelor.android.crossword.view.NewCustomKeyboardView;

public final class PlayBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Null in layout variants without this button; callers must check before use.
   */
  @Nullable
  public final ImageView btnPaneLeft;

  @Nullable
  public final ImageView btnPaneRight;

  @NonNull
  public final ImageView btnZoomIn;

  @NonNull
  public final ImageView btnZoomOut;

  /**
   * Typed only as View, so any subclass-specific use needs a cast by the caller.
   */
  @NonNull
  public final View content;

  /**
   * Null when the layout variant has no drawer_layout, so drawer calls need a null check first.
   */
  @Nullable
  public final DrawerLayout drawerLayout;

  @NonNull
  public final GridWordView grid;

  @NonNull
  public final NewCustomKeyboardView keyboardView;

  @NonNull
  public final CluesRecyclerView listClues;

  @NonNull
  public final RecyclerView listLeft;

  @NonNull
  public final RecyclerView listRight;

  /**
   * Always present: bind throws if the pane view is missing, so this nested binding is never null.
   */
  @NonNull
  public final WordNavBinding pane;

  /**
   * Null when the layout has no pane_top, because the nested bind is then skipped.
   */
  @Nullable
  public final PaneButtonsBinding paneTop;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * The same object as rootView, since bind casts the root instead of looking it up.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Toolbar toolbar;

  private PlayBinding(@NonNull FrameLayout rootView, @Nullable ImageView btnPaneLeft,
      @Nullable ImageView btnPaneRight, @NonNull ImageView btnZoomIn, @NonNull ImageView btnZoomOut,
      @NonNull View content, @Nullable DrawerLayout drawerLayout, @NonNull GridWordView grid,
      @NonNull NewCustomKeyboardView keyboardView, @NonNull CluesRecyclerView listClues,
      @NonNull RecyclerView listLeft, @NonNull RecyclerView listRight,
      @NonNull WordNavBinding pane, @Nullable PaneButtonsBinding paneTop,
      @NonNull ProgressBar pbLoading, @NonNull FrameLayout container, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnPaneLeft = btnPaneLeft;
    this.btnPaneRight = btnPaneRight;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOut = btnZoomOut;
    this.content = content;
    this.drawerLayout = drawerLayout;
    this.grid = grid;
    this.keyboardView = keyboardView;
    this.listClues = listClues;
    this.listLeft = listLeft;
    this.listRight = listRight;
    this.pane = pane;
    this.paneTop = paneTop;
    this.pbLoading = pbLoading;
    this.container = container;
    this.toolbar = toolbar;
  }

  @NonNull
  public static PlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_play, parent, false);
    // attachToParent true with a null parent throws at addView; the one-argument inflate passes
    // false and avoids this.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Pane buttons, top pane and drawer exist only in some layout variants
      ImageView btnPaneLeft = ViewBindings.findChildViewById(rootView, R.id.btnPaneLeft);

      // Optional lookups leave id unchanged, so an absent optional view can never be named in the
      // exception message.
      ImageView btnPaneRight = ViewBindings.findChildViewById(rootView, R.id.btnPaneRight);

      id = R.id.btnZoomIn;
      ImageView btnZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomIn == null) {
        break missingId;
      }

      id = R.id.btnZoomOut;
      ImageView btnZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOut == null) {
        break missingId;
      }

      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Looked up without a check, so a missing drawer yields a null field instead of an
      // exception.
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, R.id.drawer_layout);

      id = R.id.grid;
      GridWordView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      // The id is keyboardview in lower case while the field is keyboardView; the message at the
      // end uses the id's spelling.
      id = R.id.keyboardview;
      NewCustomKeyboardView keyboardView = ViewBindings.findChildViewById(rootView, id);
      if (keyboardView == null) {
        break missingId;
      }

      id = R.id.list_clues;
      CluesRecyclerView listClues = ViewBindings.findChildViewById(rootView, id);
      if (listClues == null) {
        break missingId;
      }

      id = R.id.list_left;
      RecyclerView listLeft = ViewBindings.findChildViewById(rootView, id);
      if (listLeft == null) {
        break missingId;
      }

      id = R.id.list_right;
      RecyclerView listRight = ViewBindings.findChildViewById(rootView, id);
      if (listRight == null) {
        break missingId;
      }

      id = R.id.pane;
      View pane = ViewBindings.findChildViewById(rootView, id);
      if (pane == null) {
        break missingId;
      }
      // Reached only after the null check, so WordNavBinding.bind always receives a real view.
      WordNavBinding binding_pane = WordNavBinding.bind(pane);

      // id is set here but never checked. A missing pane_top leaves binding_paneTop null, and the
      // next required lookup overwrites id before any break.
      id = R.id.pane_top;
      View paneTop = ViewBindings.findChildViewById(rootView, id);
      // The ternary keeps a null view away from PaneButtonsBinding.bind and stores null instead.
      PaneButtonsBinding binding_paneTop = paneTop != null ? PaneButtonsBinding.bind(paneTop) : null;

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      FrameLayout container = (FrameLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The optional values go in as found, so up to four of these arguments may be null while
      // every other argument is non-null.
      return new PlayBinding((FrameLayout) rootView, btnPaneLeft, btnPaneRight, btnZoomIn,
          btnZoomOut, content, drawerLayout, grid, keyboardView, listClues, listLeft, listRight,
          binding_pane, binding_paneTop, pbLoading, container, toolbar);
    }
    // Example: without grid, the lookup breaks with id equal to R.id.grid, so the message ends
    // with package:id/grid even if the optional views were also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
