/*
 * Binds a word-navigation bar. bind finds the next and previous image buttons and a text view
 * under a RelativeLayout root, in that order, and builds the binding only when all three exist. A
 * missing view raises a NullPointerException naming its resource, and later views are not
 * searched.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.appspot.orium_blog.crossword.R;

public final class WordNavBinding {
    @NonNull
    public final ImageButton btnNext;

    @NonNull
    public final ImageButton btnPrev;

    @NonNull
    public final TextView wordInfo;

    private WordNavBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageButton btnNext,
            @NonNull ImageButton btnPrev,
            @NonNull TextView wordInfo
    ) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.btnPrev = btnPrev;
        this.wordInfo = wordInfo;
    }

    @NonNull
    public static WordNavBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_next;
            ImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.btn_prev;
            ImageButton btnPrev = ViewBindings.findChildViewById(rootView, id);
            if (btnPrev == null) {
                break missingId;
            }

            // This id is camel-case, wordInfo, unlike the snake-case button ids, and the lookup
            // must use it exactly as declared.
            id = R.id.wordInfo;
            TextView wordInfo = ViewBindings.findChildViewById(rootView, id);
            if (wordInfo == null) {
                break missingId;
            }

            // Casting requires a RelativeLayout root; any other type throws ClassCastException.
            return new WordNavBinding((RelativeLayout) rootView, btnNext, btnPrev, wordInfo);
        }
        // Builds the message from the resource name of whichever id failed. For example, it names
        // btn_prev when btn_next was found but btn_prev was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    private final RelativeLayout rootView;
}
