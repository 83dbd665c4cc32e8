/*
 * Binds the activity_main layout, rooted at a FrameLayout, to typed fields, including a nested
 * binding for the category panel. inflate creates the tree and calls bind, which looks up five
 * children by id, takes the root itself as contentFrame, and throws on the first child that is
 * absent. No getRoot accessor is declared here; contentFrame refers to the same root object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.appspot.orium_blog.crossword.R;
import com.google.android.material.navigation.NavigationView;

public final class MainBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * A nested binding rather than a view, built by CategoryPanelBinding.bind from the child with id
   * main_categories_list.
   */
  @NonNull
  public final CategoryPanelBinding categoriesList;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final Toolbar toolbar;

  private MainBinding(@NonNull FrameLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull CategoryPanelBinding categoriesList, @NonNull CoordinatorLayout mainContent,
      @NonNull NavigationView navView, @NonNull FrameLayout contentFrame,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.categoriesList = categoriesList;
    this.mainContent = mainContent;
    this.navView = navView;
    this.contentFrame = contentFrame;
    this.toolbar = toolbar;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with false even when attaching, so the value passed to bind is always this layout's
    // FrameLayout root and not parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.main_categories_list;
      // Typed as a plain View because it is converted into a CategoryPanelBinding below rather
      // than stored as it is.
      View mainCategoriesList = ViewBindings.findChildViewById(rootView, id);
      if (mainCategoriesList == null) {
        break missingId;
      }
      // Runs only after the null check, so the view handed to the nested bind is never null.
      CategoryPanelBinding categoriesList = CategoryPanelBinding.bind(mainCategoriesList);

      id = R.id.main_content;
      CoordinatorLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      // The root doubles as contentFrame, so the cast succeeds only if the layout's root is a
      // FrameLayout.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // contentFrame and the private root end up as the same object.
      return new MainBinding((FrameLayout) rootView, drawerLayout, categoriesList, mainContent,
          navView, contentFrame, toolbar);
    }
    // Example: a layout without drawer_layout stops at the first lookup, leaving id as
    // R.id.drawer_layout, so the message names that id even when later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
