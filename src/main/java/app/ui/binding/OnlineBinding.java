/*
 * Binds the activity_online layout, rooted at a RelativeLayout, to seven required child views: an
 * app bar, a TextView, a RecyclerView, a FrameLayout and a ProgressBar, a SwipeRefreshLayout and a
 * toolbar. inflate creates the tree and calls bind, which finds each child in a fixed order and
 * throws on the first one that is absent. getRoot returns the root, which is held only privately.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.appspot.orium_blog.crossword.R;
import com.google.android.material.appbar.AppBarLayout;

public final class OnlineBinding {
  /**
   * Unlike the LinearLayout and FrameLayout roots of the other bindings in this package, this root
   * is a RelativeLayout, and no public field refers to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * Only the refresh container is bound; listeners and refresh state are left to callers.
   */
  @NonNull
  public final SwipeRefreshLayout pullToRefresh;

  @NonNull
  public final Toolbar toolbar;

  private OnlineBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull TextView emptyView, @NonNull RecyclerView list, @NonNull FrameLayout loadingView,
      @NonNull ProgressBar pbLoading, @NonNull SwipeRefreshLayout pullToRefresh,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.emptyView = emptyView;
    this.list = list;
    this.loadingView = loadingView;
    this.pbLoading = pbLoading;
    this.pullToRefresh = pullToRefresh;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the one-argument form never reaches addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument makes inflate return the layout's root, which is what bind must receive.
    View root = inflater.inflate(R.layout.activity_online, parent, false);
    // A true flag requires a non-null parent; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ids here mix camel case, such as appBarLayout and pbLoading, with underscores, such as
      // empty_view; each constant must match the layout's android:id exactly.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading_view;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.pull_to_refresh;
      SwipeRefreshLayout pullToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's root is a RelativeLayout.
      return new OnlineBinding((RelativeLayout) rootView, appBarLayout, emptyView, list, loadingView,
          pbLoading, pullToRefresh, toolbar);
    }
    // Example: without pull_to_refresh, the first five lookups succeed, id is left as
    // R.id.pull_to_refresh, and the message ends with package:id/pull_to_refresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
