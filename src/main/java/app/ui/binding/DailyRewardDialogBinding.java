/*
 * Holds typed references to the child views of the dialog_daily_reward layout, built either by
 * inflating that layout or by binding a root that was already inflated. inflate creates the view
 * tree and hands its root to bind. bind looks up each required child by id, casts the root to
 * FrameLayout, and passes everything to the private constructor. All fields are final and set
 * once, so a binding object describes one view tree for its whole life; a new tree needs a new
 * bind call.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appspot.orium_blog.crossword.R;

import androidx.viewbinding.ViewBindings;

public final class DailyRewardDialogBinding {

    /**
     * Holds the root passed to bind, cast to FrameLayout; the same object is also stored in frame.
     */
    private final FrameLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final TextView btnCollectOrShare;

    @NonNull
    public final TextView btnDouble;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final TextView orLabel;

    @NonNull
    public final LinearLayout panelDays;

    /**
     * Not found by id: bind fills it by casting the root itself, so frame and rootView always
     * refer to the same view.
     */
    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final TextView subTitle;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView titleFail;

    @NonNull
    public final TextView tvNextRewardIn;

    /**
     * Private, so only bind can build an instance, and every argument has already come back
     * non-null from a lookup or the root cast.
     */
    private DailyRewardDialogBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView btnClose,
            @NonNull TextView btnCollectOrShare,
            @NonNull TextView btnDouble,
            @NonNull RelativeLayout container,
            @NonNull TextView orLabel,
            @NonNull LinearLayout panelDays,
            @NonNull FrameLayout frame,
            @NonNull TextView subTitle,
            @NonNull TextView title,
            @NonNull TextView titleFail,
            @NonNull TextView tvNextRewardIn
    ) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnCollectOrShare = btnCollectOrShare;
        this.btnDouble = btnDouble;
        this.container = container;
        this.orLabel = orLabel;
        this.panelDays = panelDays;
        this.frame = frame;
        this.subTitle = subTitle;
        this.title = title;
        this.titleFail = titleFail;
        this.tvNextRewardIn = tvNextRewardIn;
    }

    @NonNull
    public static DailyRewardDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToParent false even when the caller asks to attach, so
        // parent only supplies layout parameters here and the attaching happens in the next step.
        // If attachToParent is true, parent must not be null or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.dialog_daily_reward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DailyRewardDialogBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup assigns id before searching, so when a break leaves this block, id holds
        // exactly the id that failed. For example, a layout lacking panelDays breaks after id was
        // set to R.id.panelDays, and that name is reported.
        missingId:
        {
            id = R.id.btn_close;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_collect_or_share;
            TextView btnCollectOrShare = ViewBindings.findChildViewById(rootView, id);
            if (btnCollectOrShare == null) {
                break missingId;
            }

            id = R.id.btn_double;
            TextView btnDouble = ViewBindings.findChildViewById(rootView, id);
            if (btnDouble == null) {
                break missingId;
            }

            id = R.id.container;
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.or;
            TextView orLabel = ViewBindings.findChildViewById(rootView, id);
            if (orLabel == null) {
                break missingId;
            }

            id = R.id.panelDays;
            LinearLayout panelDays = ViewBindings.findChildViewById(rootView, id);
            if (panelDays == null) {
                break missingId;
            }

            // The root is cast rather than looked up. If it is not a FrameLayout this throws
            // ClassCastException, but only once the six lookups above have succeeded.
            FrameLayout frame = (FrameLayout) rootView;

            id = R.id.sub_title;
            TextView subTitle = ViewBindings.findChildViewById(rootView, id);
            if (subTitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.title_fail;
            TextView titleFail = ViewBindings.findChildViewById(rootView, id);
            if (titleFail == null) {
                break missingId;
            }

            id = R.id.tv_next_reward_in;
            TextView tvNextRewardIn = ViewBindings.findChildViewById(rootView, id);
            if (tvNextRewardIn == null) {
                break missingId;
            }

            return new DailyRewardDialogBinding((FrameLayout) rootView, btnClose, btnCollectOrShare,
                    btnDouble, container, orLabel, panelDays, frame, subTitle, title, titleFail,
                    tvNextRewardIn);
        }
        // Reached only through a break. getResourceName turns the numeric id into its full
        // resource name, so the message names the view as it appears in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
