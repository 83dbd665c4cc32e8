/*
 * Holds the root LinearLayout, the feedback EditText and the submit Button of the feedback layout.
 * inflate creates the view tree without a parent and passes it to bind. bind finds feedback_input
 * and then submit_button by id. If either lookup fails, bind throws a NullPointerException naming
 * that id instead of returning a binding with a null field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.appspot.orium_blog.crossword.R;

/**
 * Binding for the feedback layout (FeedbackActivity).
 */
public final class ActivityFeedbackBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText feedbackInput;

  @NonNull
  public final Button submitButton;

  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull EditText feedbackInput,
      @NonNull Button submitButton) {
    this.rootView = rootView;
    this.feedbackInput = feedbackInput;
    this.submitButton = submitButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is not attached anywhere here; the caller adds it, for example through
    // setContentView(getRoot()).
    View root = inflater.inflate(R.layout.activity_feedback, null, false);
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the labelled block skips the constructor and keeps the id of the lookup that failed
    // in id for the error message.
    missingId: {
      id = R.id.feedback_input;
      EditText feedbackInput = ViewBindings.findChildViewById(rootView, id);
      if (feedbackInput == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The root view must itself be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityFeedbackBinding((LinearLayout) rootView, feedbackInput, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
