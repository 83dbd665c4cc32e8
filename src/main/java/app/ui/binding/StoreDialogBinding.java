/*
 * Gives typed access to the views of the activity_store layout: an ImageView, RelativeLayouts
 * under btn_show_ad and btn_store_1 to btn_store_4, a ScrollView and a LinearLayout, a
 * ProgressBar, and TextViews for titles, prices and descriptions. Either inflate overload builds
 * the tree and passes its root to bind. bind resolves each child by id, reuses the root itself as
 * frame, and builds the object through the private constructor only after every lookup succeeds.
 * All fields are final, so one binding always describes one view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appspot.orium_blog.crossword.R;

import androidx.viewbinding.ViewBindings;

public final class StoreDialogBinding {
    /**
     * Holds the root as cast in bind; frame holds the same object.
     */
    private final FrameLayout rootView;

    @NonNull
    public final ImageView btnClose;

    /**
     * btnShowAd and btnStore1 to btnStore4 are each typed RelativeLayout, so their views in the
     * layout must be RelativeLayout or a subclass of it; a LinearLayout under any of these ids
     * would throw ClassCastException in bind.
     */
    @NonNull
    public final RelativeLayout btnShowAd;

    @NonNull
    public final RelativeLayout btnStore1;

    @NonNull
    public final RelativeLayout btnStore2;

    @NonNull
    public final RelativeLayout btnStore3;

    @NonNull
    public final RelativeLayout btnStore4;

    @NonNull
    public final LinearLayout dialog;

    /**
     * Typed ScrollView. A HorizontalScrollView or NestedScrollView under dialog_wrap would fail
     * the cast, since neither of them extends ScrollView.
     */
    @NonNull
    public final ScrollView dialogWrap;

    @NonNull
    public final TextView info;

    @NonNull
    public final ProgressBar progress;

    /**
     * Filled by casting the root itself, not by an id lookup.
     */
    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final TextView subTitle;

    @NonNull
    public final TextView title;

    /**
     * Each price, description and title view is found under its own id, and the number in a field
     * name follows its id; for example, tvPrice3Desc comes from R.id.tv_price_3_desc.
     */
    @NonNull
    public final TextView tvPrice1;

    @NonNull
    public final TextView tvPrice1Desc;

    @NonNull
    public final TextView tvPrice2;

    @NonNull
    public final TextView tvPrice2Desc;

    @NonNull
    public final TextView tvPrice3;

    @NonNull
    public final TextView tvPrice3Desc;

    @NonNull
    public final TextView tvPrice4;

    @NonNull
    public final TextView tvPrice4Desc;

    @NonNull
    public final TextView tvPriceAd;

    @NonNull
    public final TextView tvTitleAd;

    @NonNull
    public final TextView tvTitleBuy1;

    @NonNull
    public final TextView tvTitleBuy2;

    @NonNull
    public final TextView tvTitleBuy3;

    @NonNull
    public final TextView tvTitleBuy4;

    /**
     * Private; bind is the only caller, and it passes the root twice, once as rootView and once as
     * frame.
     */
    private StoreDialogBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView btnClose,
            @NonNull RelativeLayout btnShowAd,
            @NonNull RelativeLayout btnStore1,
            @NonNull RelativeLayout btnStore2,
            @NonNull RelativeLayout btnStore3,
            @NonNull RelativeLayout btnStore4,
            @NonNull LinearLayout dialog,
            @NonNull ScrollView dialogWrap,
            @NonNull TextView info,
            @NonNull ProgressBar progress,
            @NonNull FrameLayout frame,
            @NonNull TextView subTitle,
            @NonNull TextView title,
            @NonNull TextView tvPrice1,
            @NonNull TextView tvPrice1Desc,
            @NonNull TextView tvPrice2,
            @NonNull TextView tvPrice2Desc,
            @NonNull TextView tvPrice3,
            @NonNull TextView tvPrice3Desc,
            @NonNull TextView tvPrice4,
            @NonNull TextView tvPrice4Desc,
            @NonNull TextView tvPriceAd,
            @NonNull TextView tvTitleAd,
            @NonNull TextView tvTitleBuy1,
            @NonNull TextView tvTitleBuy2,
            @NonNull TextView tvTitleBuy3,
            @NonNull TextView tvTitleBuy4
    ) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnShowAd = btnShowAd;
        this.btnStore1 = btnStore1;
        this.btnStore2 = btnStore2;
        this.btnStore3 = btnStore3;
        this.btnStore4 = btnStore4;
        this.dialog = dialog;
        this.dialogWrap = dialogWrap;
        this.info = info;
        this.progress = progress;
        this.frame = frame;
        this.subTitle = subTitle;
        this.title = title;
        this.tvPrice1 = tvPrice1;
        this.tvPrice1Desc = tvPrice1Desc;
        this.tvPrice2 = tvPrice2;
        this.tvPrice2Desc = tvPrice2Desc;
        this.tvPrice3 = tvPrice3;
        this.tvPrice3Desc = tvPrice3Desc;
        this.tvPrice4 = tvPrice4;
        this.tvPrice4Desc = tvPrice4Desc;
        this.tvPriceAd = tvPriceAd;
        this.tvTitleAd = tvTitleAd;
        this.tvTitleBuy1 = tvTitleBuy1;
        this.tvTitleBuy2 = tvTitleBuy2;
        this.tvTitleBuy3 = tvTitleBuy3;
        this.tvTitleBuy4 = tvTitleBuy4;
    }

    @NonNull
    public static StoreDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Calls the three-argument form with a null parent and no attaching. The inflated root
        // therefore gets no layout parameters from a parent, and the addView branch is never
        // taken.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoreDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The resource is activity_store, and bind expects the ids from that file. The inflater
        // never attaches the view itself; attaching happens only through addView below, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_store, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every required child of rootView in a fixed order. The first id for which ViewBindings.findChildViewById
     * returns null stops the lookup, and only that id is reported, so later missing views show up
     * one at a time. A child whose class differs from its field's type throws ClassCastException
     * instead.
     */
    @NonNull
    public static StoreDialogBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block by break is the only way to reach the exception below; a full pass
        // returns from inside it.
        missingId:
        {
            id = R.id.btn_close;
            // ViewBindings.findChildViewById searches the root's children and their subtrees in
            // child order, never the root itself, and returns null when the root is not a
            // ViewGroup. So a root that is a bare View fails here, with btn_close reported.
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_show_ad;
            RelativeLayout btnShowAd = ViewBindings.findChildViewById(rootView, id);
            if (btnShowAd == null) {
                break missingId;
            }

            id = R.id.btn_store_1;
            RelativeLayout btnStore1 = ViewBindings.findChildViewById(rootView, id);
            if (btnStore1 == null) {
                break missingId;
            }

            id = R.id.btn_store_2;
            RelativeLayout btnStore2 = ViewBindings.findChildViewById(rootView, id);
            if (btnStore2 == null) {
                break missingId;
            }

            id = R.id.btn_store_3;
            RelativeLayout btnStore3 = ViewBindings.findChildViewById(rootView, id);
            if (btnStore3 == null) {
                break missingId;
            }

            id = R.id.btn_store_4;
            RelativeLayout btnStore4 = ViewBindings.findChildViewById(rootView, id);
            if (btnStore4 == null) {
                break missingId;
            }

            id = R.id.dialog;
            LinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
            if (dialog == null) {
                break missingId;
            }

            id = R.id.dialog_wrap;
            ScrollView dialogWrap = ViewBindings.findChildViewById(rootView, id);
            if (dialogWrap == null) {
                break missingId;
            }

            id = R.id.info;
            TextView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // The root is cast without a lookup. Because this cast comes after ten successful
            // lookups, a root of the wrong type that also lacks an earlier child reports the
            // missing id, not a ClassCastException.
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

            id = R.id.tv_price_1;
            TextView tvPrice1 = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice1 == null) {
                break missingId;
            }

            id = R.id.tv_price_1_desc;
            TextView tvPrice1Desc = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice1Desc == null) {
                break missingId;
            }

            id = R.id.tv_price_2;
            TextView tvPrice2 = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice2 == null) {
                break missingId;
            }

            id = R.id.tv_price_2_desc;
            TextView tvPrice2Desc = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice2Desc == null) {
                break missingId;
            }

            id = R.id.tv_price_3;
            TextView tvPrice3 = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice3 == null) {
                break missingId;
            }

            id = R.id.tv_price_3_desc;
            TextView tvPrice3Desc = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice3Desc == null) {
                break missingId;
            }

            id = R.id.tv_price_4;
            TextView tvPrice4 = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice4 == null) {
                break missingId;
            }

            id = R.id.tv_price_4_desc;
            TextView tvPrice4Desc = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice4Desc == null) {
                break missingId;
            }

            id = R.id.tv_price_ad;
            TextView tvPriceAd = ViewBindings.findChildViewById(rootView, id);
            if (tvPriceAd == null) {
                break missingId;
            }

            id = R.id.tv_title_ad;
            TextView tvTitleAd = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleAd == null) {
                break missingId;
            }

            id = R.id.tv_title_buy_1;
            TextView tvTitleBuy1 = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleBuy1 == null) {
                break missingId;
            }

            id = R.id.tv_title_buy_2;
            TextView tvTitleBuy2 = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleBuy2 == null) {
                break missingId;
            }

            id = R.id.tv_title_buy_3;
            TextView tvTitleBuy3 = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleBuy3 == null) {
                break missingId;
            }

            id = R.id.tv_title_buy_4;
            TextView tvTitleBuy4 = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleBuy4 == null) {
                break missingId;
            }

            // Reached only after every lookup returned non-null. The second cast of rootView here
            // cannot fail, since the same cast already succeeded for frame.
            return new StoreDialogBinding((FrameLayout) rootView, btnClose, btnShowAd, btnStore1,
                    btnStore2, btnStore3, btnStore4, dialog, dialogWrap, info, progress, frame,
                    subTitle, title, tvPrice1, tvPrice1Desc, tvPrice2, tvPrice2Desc, tvPrice3,
                    tvPrice3Desc, tvPrice4, tvPrice4Desc, tvPriceAd, tvTitleAd, tvTitleBuy1,
                    tvTitleBuy2, tvTitleBuy3, tvTitleBuy4);
        }
        // For example, a layout without tv_title_buy_4 passes every earlier lookup and breaks with
        // id equal to R.id.tv_title_buy_4, so the message carries that resource's full name.
        // getResourceName itself throws Resources.NotFoundException for an id unknown to
        // rootView's resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
