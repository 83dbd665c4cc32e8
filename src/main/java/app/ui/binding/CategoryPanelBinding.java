/*
 * Holds typed references to the views of a panel with five parallel groups (class, figure, hard,
 * letter and theme), each made of a card, an icon, a progress bar, a description and a title, plus
 * a continue panel and an optional scroll pane. A caller passes an already inflated root view to
 * bind. bind looks up each child by resource id in a fixed order and calls the private constructor
 * only when every required view is present. The resulting object keeps the views and the root in
 * final fields, so it is a fixed snapshot of one root. Binding a different root means calling bind
 * again.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.view.RoundProgressBar;

/**
 * Each public field is set once by the constructor and never reassigned. Every field except
 * paneCategories is non-null, because bind refuses to build the object when any of them is absent.
 */
public final class CategoryPanelBinding {
    /**
     * The five CardView fields are looked up first in bind, so a layout missing one of them is
     * reported before any icon or text view is searched.
     */
    @NonNull
    public final CardView btnPlayClass;

    @NonNull
    public final CardView btnPlayFigure;

    @NonNull
    public final CardView btnPlayHard;

    @NonNull
    public final CardView btnPlayLetter;

    @NonNull
    public final CardView btnPlayTheme;

    @NonNull
    public final ImageView ivIconClass;

    @NonNull
    public final ImageView ivIconFigure;

    @NonNull
    public final ImageView ivIconHard;

    @NonNull
    public final ImageView ivIconLetter;

    @NonNull
    public final ImageView ivIconTheme;

    /**
     * The only field that may be null, because bind looks it up without a check. Code using it
     * must test for null whenever the bound layout lacks this pane.
     */
    @Nullable
    public final ScrollView paneCategories;

    @NonNull
    public final LinearLayout panelContinue;

    /**
     * bind obtains this through the same generic lookup as the other views. The view found under
     * pb_class must therefore be a RoundProgressBar, or the assignment in bind fails with a
     * ClassCastException.
     */
    @NonNull
    public final RoundProgressBar pbClass;

    @NonNull
    public final RoundProgressBar pbFigure;

    @NonNull
    public final RoundProgressBar pbHard;

    @NonNull
    public final RoundProgressBar pbLetter;

    @NonNull
    public final RoundProgressBar pbTheme;

    @NonNull
    public final TextView tvDescClass;

    @NonNull
    public final TextView tvDescFigure;

    @NonNull
    public final TextView tvDescHard;

    @NonNull
    public final TextView tvDescLetter;

    @NonNull
    public final TextView tvDescTheme;

    @NonNull
    public final TextView tvTitleClass;

    @NonNull
    public final TextView tvTitleFigure;

    @NonNull
    public final TextView tvTitleHard;

    @NonNull
    public final TextView tvTitleLetter;

    @NonNull
    public final TextView tvTitleTheme;

    /**
     * Private, so bind is the only way to obtain an instance. It stores its arguments unchanged
     * and does no checking of its own; the non-null guarantees come from bind.
     */
    private CategoryPanelBinding(
            @NonNull View rootView,
            @NonNull CardView btnPlayClass,
            @NonNull CardView btnPlayFigure,
            @NonNull CardView btnPlayHard,
            @NonNull CardView btnPlayLetter,
            @NonNull CardView btnPlayTheme,
            @NonNull ImageView ivIconClass,
            @NonNull ImageView ivIconFigure,
            @NonNull ImageView ivIconHard,
            @NonNull ImageView ivIconLetter,
            @NonNull ImageView ivIconTheme,
            @Nullable ScrollView paneCategories,
            @NonNull LinearLayout panelContinue,
            @NonNull RoundProgressBar pbClass,
            @NonNull RoundProgressBar pbFigure,
            @NonNull RoundProgressBar pbHard,
            @NonNull RoundProgressBar pbLetter,
            @NonNull RoundProgressBar pbTheme,
            @NonNull TextView tvDescClass,
            @NonNull TextView tvDescFigure,
            @NonNull TextView tvDescHard,
            @NonNull TextView tvDescLetter,
            @NonNull TextView tvDescTheme,
            @NonNull TextView tvTitleClass,
            @NonNull TextView tvTitleFigure,
            @NonNull TextView tvTitleHard,
            @NonNull TextView tvTitleLetter,
            @NonNull TextView tvTitleTheme
    ) {
        // Keeps the root view reachable for as long as the binding itself is referenced.
        this.rootView = rootView;
        this.btnPlayClass = btnPlayClass;
        this.btnPlayFigure = btnPlayFigure;
        this.btnPlayHard = btnPlayHard;
        this.btnPlayLetter = btnPlayLetter;
        this.btnPlayTheme = btnPlayTheme;
        this.ivIconClass = ivIconClass;
        this.ivIconFigure = ivIconFigure;
        this.ivIconHard = ivIconHard;
        this.ivIconLetter = ivIconLetter;
        this.ivIconTheme = ivIconTheme;
        // Stored as given, which may be null.
        this.paneCategories = paneCategories;
        this.panelContinue = panelContinue;
        this.pbClass = pbClass;
        this.pbFigure = pbFigure;
        this.pbHard = pbHard;
        this.pbLetter = pbLetter;
        this.pbTheme = pbTheme;
        this.tvDescClass = tvDescClass;
        this.tvDescFigure = tvDescFigure;
        this.tvDescHard = tvDescHard;
        this.tvDescLetter = tvDescLetter;
        this.tvDescTheme = tvDescTheme;
        this.tvTitleClass = tvTitleClass;
        this.tvTitleFigure = tvTitleFigure;
        this.tvTitleHard = tvTitleHard;
        this.tvTitleLetter = tvTitleLetter;
        this.tvTitleTheme = tvTitleTheme;
    }

    /**
     * Resolves every child in declaration order and fails on the first required id not found. The
     * labelled block lets each check jump straight to the error path while the local id still
     * names the missing view. Reaching the return at the end of the block means every required
     * lookup succeeded.
     */
    @NonNull
    public static CategoryPanelBinding bind(@NonNull View rootView) {
        // Updated before each required lookup, so after a break it holds the id that failed. It is
        // never set for pane_categories, so that view can never be the one reported.
        int id;
        // Example: if btn_play_class and btn_play_figure are found but btn_play_hard is not, the
        // break leaves id equal to R.id.btn_play_hard. No later view is searched, and the message
        // names btn_play_hard.
        missingId: {
            id = R.id.btn_play_class;
            // Searches beneath rootView for the id; a null result means the layout has no such
            // view, which ends the binding.
            CardView btnPlayClass = ViewBindings.findChildViewById(rootView, id);
            if (btnPlayClass == null) {
                break missingId;
            }

            id = R.id.btn_play_figure;
            CardView btnPlayFigure = ViewBindings.findChildViewById(rootView, id);
            if (btnPlayFigure == null) {
                break missingId;
            }

            id = R.id.btn_play_hard;
            CardView btnPlayHard = ViewBindings.findChildViewById(rootView, id);
            if (btnPlayHard == null) {
                break missingId;
            }

            id = R.id.btn_play_letter;
            CardView btnPlayLetter = ViewBindings.findChildViewById(rootView, id);
            if (btnPlayLetter == null) {
                break missingId;
            }

            id = R.id.btn_play_theme;
            CardView btnPlayTheme = ViewBindings.findChildViewById(rootView, id);
            if (btnPlayTheme == null) {
                break missingId;
            }

            id = R.id.iv_icon_class;
            ImageView ivIconClass = ViewBindings.findChildViewById(rootView, id);
            if (ivIconClass == null) {
                break missingId;
            }

            id = R.id.iv_icon_figure;
            ImageView ivIconFigure = ViewBindings.findChildViewById(rootView, id);
            if (ivIconFigure == null) {
                break missingId;
            }

            id = R.id.iv_icon_hard;
            ImageView ivIconHard = ViewBindings.findChildViewById(rootView, id);
            if (ivIconHard == null) {
                break missingId;
            }

            id = R.id.iv_icon_letter;
            ImageView ivIconLetter = ViewBindings.findChildViewById(rootView, id);
            if (ivIconLetter == null) {
                break missingId;
            }

            id = R.id.iv_icon_theme;
            ImageView ivIconTheme = ViewBindings.findChildViewById(rootView, id);
            if (ivIconTheme == null) {
                break missingId;
            }

            // Optional view; may be absent from the layout
            ScrollView paneCategories = ViewBindings.findChildViewById(rootView, R.id.pane_categories);

            // Lookups resume updating id after the optional pane, so panel_continue and every
            // later view stay required.
            id = R.id.panel_continue;
            LinearLayout panelContinue = ViewBindings.findChildViewById(rootView, id);
            if (panelContinue == null) {
                break missingId;
            }

            id = R.id.pb_class;
            RoundProgressBar pbClass = ViewBindings.findChildViewById(rootView, id);
            if (pbClass == null) {
                break missingId;
            }

            id = R.id.pb_figure;
            RoundProgressBar pbFigure = ViewBindings.findChildViewById(rootView, id);
            if (pbFigure == null) {
                break missingId;
            }

            id = R.id.pb_hard;
            RoundProgressBar pbHard = ViewBindings.findChildViewById(rootView, id);
            if (pbHard == null) {
                break missingId;
            }

            id = R.id.pb_letter;
            RoundProgressBar pbLetter = ViewBindings.findChildViewById(rootView, id);
            if (pbLetter == null) {
                break missingId;
            }

            id = R.id.pb_theme;
            RoundProgressBar pbTheme = ViewBindings.findChildViewById(rootView, id);
            if (pbTheme == null) {
                break missingId;
            }

            id = R.id.tv_desc_class;
            TextView tvDescClass = ViewBindings.findChildViewById(rootView, id);
            if (tvDescClass == null) {
                break missingId;
            }

            id = R.id.tv_desc_figure;
            TextView tvDescFigure = ViewBindings.findChildViewById(rootView, id);
            if (tvDescFigure == null) {
                break missingId;
            }

            id = R.id.tv_desc_hard;
            TextView tvDescHard = ViewBindings.findChildViewById(rootView, id);
            if (tvDescHard == null) {
                break missingId;
            }

            id = R.id.tv_desc_letter;
            TextView tvDescLetter = ViewBindings.findChildViewById(rootView, id);
            if (tvDescLetter == null) {
                break missingId;
            }

            id = R.id.tv_desc_theme;
            TextView tvDescTheme = ViewBindings.findChildViewById(rootView, id);
            if (tvDescTheme == null) {
                break missingId;
            }

            id = R.id.tv_title_class;
            TextView tvTitleClass = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleClass == null) {
                break missingId;
            }

            id = R.id.tv_title_figure;
            TextView tvTitleFigure = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleFigure == null) {
                break missingId;
            }

            id = R.id.tv_title_hard;
            TextView tvTitleHard = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleHard == null) {
                break missingId;
            }

            id = R.id.tv_title_letter;
            TextView tvTitleLetter = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleLetter == null) {
                break missingId;
            }

            id = R.id.tv_title_theme;
            TextView tvTitleTheme = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleTheme == null) {
                break missingId;
            }

            // Reached only when every required lookup returned a view; paneCategories is passed
            // through even when null.
            return new CategoryPanelBinding(rootView, btnPlayClass, btnPlayFigure, btnPlayHard,
                    btnPlayLetter, btnPlayTheme, ivIconClass, ivIconFigure, ivIconHard, ivIconLetter,
                    ivIconTheme, paneCategories, panelContinue, pbClass, pbFigure, pbHard, pbLetter,
                    pbTheme, tvDescClass, tvDescFigure, tvDescHard, tvDescLetter, tvDescTheme,
                    tvTitleClass, tvTitleFigure, tvTitleHard, tvTitleLetter, tvTitleTheme);
        }
        // Turns the failing numeric id into its resource name, in package:type/entry form, so the
        // exception message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing required view aborts binding with this exception instead of returning an
        // object with null fields, so the panel is never bound partially.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Declared after the methods but still assigned in the constructor, since Java lets a final
     * field be set there wherever it appears in the class.
     */
    @NonNull
    private final View rootView;
}
