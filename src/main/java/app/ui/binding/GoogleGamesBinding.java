/*
 * Gathers the sixteen required child views of the activity_google_games layout (buttons, a
 * checkbox, cards, images, a progress bar, text views, a title LinearLayout and a toolbar) into
 * one immutable object. The inflate overloads create the layout and delegate to bind. bind
 * resolves each child by id in a fixed order and throws as soon as one is absent. No public field
 * refers to the root; getRoot is the only way to reach it, for example to pass it to
 * setContentView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.appspot.orium_blog.crossword.R;

public final class GoogleGamesBinding {
  /**
   * The root is kept private and exposed only through getRoot; the child fields below are never
   * the root itself.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLoad;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnSignIn;

  @NonNull
  public final CheckBox cbAutoSync;

  @NonNull
  public final CardView cvAchievements;

  @NonNull
  public final CardView cvLeaderboards;

  @NonNull
  public final CardView cvSavedGames;

  @NonNull
  public final CardView cvSignIn;

  @NonNull
  public final CardView cvUser;

  @NonNull
  public final ImageView icSvgm;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * Unlike the root, this LinearLayout is a child found by ll_title, so it can be missing and is
   * null-checked like the other views.
   */
  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final ProgressBar pbSaveLoad;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitleSvgm;

  @NonNull
  public final TextView tvUserName;

  private GoogleGamesBinding(@NonNull LinearLayout rootView, @NonNull Button btnLoad,
      @NonNull Button btnSave, @NonNull Button btnSignIn, @NonNull CheckBox cbAutoSync,
      @NonNull CardView cvAchievements, @NonNull CardView cvLeaderboards,
      @NonNull CardView cvSavedGames, @NonNull CardView cvSignIn, @NonNull CardView cvUser,
      @NonNull ImageView icSvgm, @NonNull ImageView ivAvatar, @NonNull LinearLayout llTitle,
      @NonNull ProgressBar pbSaveLoad, @NonNull Toolbar toolbar, @NonNull TextView tvTitleSvgm,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.btnLoad = btnLoad;
    this.btnSave = btnSave;
    this.btnSignIn = btnSignIn;
    this.cbAutoSync = cbAutoSync;
    this.cvAchievements = cvAchievements;
    this.cvLeaderboards = cvLeaderboards;
    this.cvSavedGames = cvSavedGames;
    this.cvSignIn = cvSignIn;
    this.cvUser = cvUser;
    this.icSvgm = icSvgm;
    this.ivAvatar = ivAvatar;
    this.llTitle = llTitle;
    this.pbSaveLoad = pbSaveLoad;
    this.toolbar = toolbar;
    this.tvTitleSvgm = tvTitleSvgm;
    this.tvUserName = tvUserName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoogleGamesBinding inflate(@NonNull LayoutInflater inflater) {
    // A shortcut for a root with no parent and no attaching; the one-argument form cannot fail at
    // addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoogleGamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null here; the inflater then builds the tree without parent layout params.
    View root = inflater.inflate(R.layout.activity_google_games, parent, false);
    // Attaching only after inflating with false keeps the return value the new root, which bind
    // needs; a null parent with true fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoogleGamesBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the code after the labeled block can name
    // whichever view was not found.
    int id;
    // Exiting this block by break means a required view is missing; the only other way out is the
    // return at its end.
    missingId: {
      id = R.id.btn_load;
      Button btnLoad = ViewBindings.findChildViewById(rootView, id);
      if (btnLoad == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_sign_in;
      Button btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      // The checkbox field holds the reference only; reading or changing its checked state is left
      // to callers.
      id = R.id.cb_auto_sync;
      CheckBox cbAutoSync = ViewBindings.findChildViewById(rootView, id);
      if (cbAutoSync == null) {
        break missingId;
      }

      id = R.id.cv_achievements;
      CardView cvAchievements = ViewBindings.findChildViewById(rootView, id);
      if (cvAchievements == null) {
        break missingId;
      }

      id = R.id.cv_leaderboards;
      CardView cvLeaderboards = ViewBindings.findChildViewById(rootView, id);
      if (cvLeaderboards == null) {
        break missingId;
      }

      id = R.id.cv_saved_games;
      CardView cvSavedGames = ViewBindings.findChildViewById(rootView, id);
      if (cvSavedGames == null) {
        break missingId;
      }

      id = R.id.cv_sign_in;
      CardView cvSignIn = ViewBindings.findChildViewById(rootView, id);
      if (cvSignIn == null) {
        break missingId;
      }

      id = R.id.cv_user;
      CardView cvUser = ViewBindings.findChildViewById(rootView, id);
      if (cvUser == null) {
        break missingId;
      }

      id = R.id.ic_svgm;
      ImageView icSvgm = ViewBindings.findChildViewById(rootView, id);
      if (icSvgm == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.pb_save_load;
      ProgressBar pbSaveLoad = ViewBindings.findChildViewById(rootView, id);
      if (pbSaveLoad == null) {
        break missingId;
      }

      // The search starts from rootView, so the id toolbar, which other layouts in this package
      // also use, resolves to this layout's own toolbar.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_title_svgm;
      TextView tvTitleSvgm = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSvgm == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if bind was given a root of another
      // type; in that case the sixteen views already found are discarded.
      return new GoogleGamesBinding((LinearLayout) rootView, btnLoad, btnSave, btnSignIn,
          cbAutoSync, cvAchievements, cvLeaderboards, cvSavedGames, cvSignIn, cvUser, icSvgm,
          ivAvatar, llTitle, pbSaveLoad, toolbar, tvTitleSvgm, tvUserName);
    }
    // Both the message and the exception type are fixed: callers catching a missing view see a
    // NullPointerException, not a resource error, with text such as Missing required view with ID:
    // package:id/tv_user_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
