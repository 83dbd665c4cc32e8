/*
 * Holds the views of an error-report dialog under a RelativeLayout root: a title, a clue text,
 * three radio buttons, a radio group, a text input, and OK and Cancel buttons. inflate creates the
 * dialog_report_error layout and delegates to bind. bind resolves the nine children in a fixed
 * order and builds the binding only if each one is present. getRootView returns the root the
 * binding was built on.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.appspot.orium_blog.crossword.R;

public final class ReportErrorDialogBinding {
    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnOk;

    @NonNull
    public final EditText etInput;

    @NonNull
    public final RadioButton rbBadClue;

    @NonNull
    public final RadioButton rbOther;

    @NonNull
    public final RadioButton rbTooDifficult;

    /**
     * The field name differs from its resource id: bind looks this view up under R.id.rgroup.
     */
    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final TextView tvClue;

    @NonNull
    public final TextView tvTitle;

    /**
     * Receives the root already cast to RelativeLayout by bind.
     */
    private ReportErrorDialogBinding(
            @NonNull RelativeLayout rootView,
            @NonNull TextView btnCancel,
            @NonNull TextView btnOk,
            @NonNull EditText etInput,
            @NonNull RadioButton rbBadClue,
            @NonNull RadioButton rbOther,
            @NonNull RadioButton rbTooDifficult,
            @NonNull RadioGroup radioGroup,
            @NonNull TextView tvClue,
            @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.etInput = etInput;
        this.rbBadClue = rbBadClue;
        this.rbOther = rbOther;
        this.rbTooDifficult = rbTooDifficult;
        this.radioGroup = radioGroup;
        this.tvClue = tvClue;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static ReportErrorDialogBinding bind(@NonNull View rootView) {
        // After a break, this holds the id whose lookup returned null. For example, it is
        // R.id.et_input when both buttons are found but the input is not.
        int id;
        missingId: {
            id = R.id.btn_cancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_ok;
            TextView btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.et_input;
            EditText etInput = ViewBindings.findChildViewById(rootView, id);
            if (etInput == null) {
                break missingId;
            }

            id = R.id.rb_bad_clue;
            RadioButton rbBadClue = ViewBindings.findChildViewById(rootView, id);
            if (rbBadClue == null) {
                break missingId;
            }

            id = R.id.rb_other;
            RadioButton rbOther = ViewBindings.findChildViewById(rootView, id);
            if (rbOther == null) {
                break missingId;
            }

            id = R.id.rb_too_difficult;
            RadioButton rbTooDifficult = ViewBindings.findChildViewById(rootView, id);
            if (rbTooDifficult == null) {
                break missingId;
            }

            // Looked up after the three radio buttons, so a layout missing a radio button is
            // reported before the group is checked.
            id = R.id.rgroup;
            RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.tv_clue;
            TextView tvClue = ViewBindings.findChildViewById(rootView, id);
            if (tvClue == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root must be a RelativeLayout; otherwise this cast throws ClassCastException.
            return new ReportErrorDialogBinding((RelativeLayout) rootView, btnCancel, btnOk,
                    etInput, rbBadClue, rbOther, rbTooDifficult, radioGroup, tvClue, tvTitle);
        }
        // The resource name of the failed id makes the message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with attachToRoot false so the returned view is the layout's own root, which bind
     * can cast. The view is attached afterwards only when asked, and attachToParent true requires
     * a non-null parent.
     */
    @NonNull
    public static ReportErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_report_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the RelativeLayout root that was given to bind.
     */
    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    private final RelativeLayout rootView;
}
