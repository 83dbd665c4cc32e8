/*
 * Holds typed references to the root FrameLayout, the header background view and the toolbar of
 * the category list layout. inflate builds the layout without a parent and hands the root to bind.
 * bind looks up both children by id and throws when either is missing, so a binding that is
 * returned always has all three views set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.appspot.orium_blog.crossword.R;

/**
 * Binding for the category level list layout (CategoryListActivity).
 */
public final class ActivityCategoryListBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View headerBackground;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCategoryListBinding(@NonNull FrameLayout rootView,
      @NonNull View headerBackground, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.headerBackground = headerBackground;
    this.toolbar = toolbar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCategoryListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes from XML are not applied until the view is
    // added to a container.
    View root = inflater.inflate(R.layout.activity_category_list, null, false);
    return bind(root);
  }

  @NonNull
  public static ActivityCategoryListBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is left at the first missing view while id still holds that view's id, so
    // the error names exactly the child that was not found; header_background is checked before
    // toolbar.
    missingId: {
      id = R.id.header_background;
      View headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityCategoryListBinding((FrameLayout) rootView, headerBackground, toolbar);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
