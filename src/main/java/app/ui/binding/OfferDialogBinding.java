/*
 * Wraps the dialog_offer layout in an object with one final field per required view. inflate
 * builds the tree and delegates to bind. bind resolves every child by id before casting the root
 * and calling the private constructor. getRoot hands the FrameLayout root back to the caller.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appspot.orium_blog.crossword.R;

import androidx.viewbinding.ViewBindings;

public final class OfferDialogBinding {

    private final FrameLayout rootView;

    @NonNull
    public final TextView btnBuy;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final LinearLayout btns;

    /**
     * Declared as plain View, so any view class may carry the divider id without a cast failure.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final LinearLayout logo;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvHints;

    /**
     * Reached only from bind, after all lookups have succeeded, so no argument is null.
     */
    private OfferDialogBinding(
            @NonNull FrameLayout rootView,
            @NonNull TextView btnBuy,
            @NonNull ImageView btnClose,
            @NonNull LinearLayout btns,
            @NonNull View divider,
            @NonNull LinearLayout logo,
            @NonNull TextView title,
            @NonNull TextView tvDesc,
            @NonNull TextView tvHints
    ) {
        this.rootView = rootView;
        this.btnBuy = btnBuy;
        this.btnClose = btnClose;
        this.btns = btns;
        this.divider = divider;
        this.logo = logo;
        this.title = title;
        this.tvDesc = tvDesc;
        this.tvHints = tvHints;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OfferDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater take layout parameters from
        // it without adding the view. The explicit addView below does the attaching, and throws
        // NullPointerException if attachToParent is true while parent is null.
        View root = inflater.inflate(R.layout.dialog_offer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OfferDialogBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block with id still set to the resource id that
        // failed, which the code after the block reports.
        missingId:
        {
            id = R.id.btn_buy;
            TextView btnBuy = ViewBindings.findChildViewById(rootView, id);
            if (btnBuy == null) {
                break missingId;
            }

            id = R.id.btn_close;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btns;
            LinearLayout btns = ViewBindings.findChildViewById(rootView, id);
            if (btns == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.logo;
            LinearLayout logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_hints;
            TextView tvHints = ViewBindings.findChildViewById(rootView, id);
            if (tvHints == null) {
                break missingId;
            }

            // rootView is cast only here, so a root that is not a FrameLayout throws
            // ClassCastException, but only after every child lookup has passed.
            return new OfferDialogBinding((FrameLayout) rootView, btnBuy, btnClose, btns, divider,
                    logo, title, tvDesc, tvHints);
        }
        // For example, a layout without tv_hints passes the seven earlier lookups and is reported
        // under the resource name of R.id.tv_hints.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
