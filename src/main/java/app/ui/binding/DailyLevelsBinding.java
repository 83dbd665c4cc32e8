/*
 * Inflates the daily puzzles layout and looks up its pager, play button and toolbar once, so the
 * activity reads them as fields. The inflater never attaches the view itself. When attaching is
 * asked for, addView does it afterwards, and bind then checks the three views in order, failing on
 * the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.appspot.orium_blog.crossword.R;

/**
 * Binding for the daily puzzles layout (DailyLevelsActivity).
 */
public final class DailyLevelsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final Button playButton;

  @NonNull
  public final Toolbar toolbar;

  private DailyLevelsBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 pager,
      @NonNull Button playButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.pager = pager;
    this.playButton = playButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DailyLevelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DailyLevelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the layout's own root, not the parent, and bind casts
    // that root to LinearLayout.
    View root = inflater.inflate(R.layout.activity_daily_levels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DailyLevelsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still naming the missing view, so the single throw
    // below reports whichever view was absent first.
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.play_button;
      Button playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new DailyLevelsBinding((LinearLayout) rootView, pager, playButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
