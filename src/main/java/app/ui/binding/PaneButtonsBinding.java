/*
 * Binds two image views under a RelativeLayout root. bind finds btnPaneLeft, then btnPaneRight,
 * and throws a NullPointerException naming the first id not found. Only after both are found does
 * it cast the root and build the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.appspot.orium_blog.crossword.R;

public final class PaneButtonsBinding {
    @NonNull
    public final ImageView btnPaneLeft;

    @NonNull
    public final ImageView btnPaneRight;

    private PaneButtonsBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageView btnPaneLeft,
            @NonNull ImageView btnPaneRight
    ) {
        this.rootView = rootView;
        this.btnPaneLeft = btnPaneLeft;
        this.btnPaneRight = btnPaneRight;
    }

    @NonNull
    public static PaneButtonsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // If btnPaneLeft is missing, btnPaneRight is never searched and the message names
            // btnPaneLeft.
            id = R.id.btnPaneLeft;
            ImageView btnPaneLeft = ViewBindings.findChildViewById(rootView, id);
            if (btnPaneLeft == null) {
                break missingId;
            }

            id = R.id.btnPaneRight;
            ImageView btnPaneRight = ViewBindings.findChildViewById(rootView, id);
            if (btnPaneRight == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws ClassCastException.
            return new PaneButtonsBinding((RelativeLayout) rootView, btnPaneLeft, btnPaneRight);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    private final RelativeLayout rootView;
}
