/*
 * Binds the views of an already inflated home cards layout into typed final fields. No inflate
 * method exists here, so the caller must supply a root view built elsewhere. bind resolves each
 * child by id and, only if all are found, passes them together with the uncast root to the private
 * constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.view.LevelImageView;
import com.belmelor.android.crossword.view.SquareCardView;

import androidx.viewbinding.ViewBindings;

public final class HomeCardsBinding {
    /**
     * Typed as plain View because bind stores the root exactly as it was passed.
     */
    private final View rootView;

    @NonNull
    public final SquareCardView btnContinue;

    @NonNull
    public final SquareCardView btnDaily;

    @NonNull
    public final TextView btnDailyPlay;

    @NonNull
    public final TextView dailyTitle;

    @NonNull
    public final TextView lblContinueName;

    @NonNull
    public final LevelImageView lvlImageContinue;

    @NonNull
    public final TextView tvConti;

    @NonNull
    public final TextView tvDate;

    /**
     * Private, so instances exist only through bind, which passes only non-null lookup results.
     */
    private HomeCardsBinding(
            @NonNull View rootView,
            @NonNull SquareCardView btnContinue,
            @NonNull SquareCardView btnDaily,
            @NonNull TextView btnDailyPlay,
            @NonNull TextView dailyTitle,
            @NonNull TextView lblContinueName,
            @NonNull LevelImageView lvlImageContinue,
            @NonNull TextView tvConti,
            @NonNull TextView tvDate
    ) {
        this.rootView = rootView;
        this.btnContinue = btnContinue;
        this.btnDaily = btnDaily;
        this.btnDailyPlay = btnDailyPlay;
        this.dailyTitle = dailyTitle;
        this.lblContinueName = lblContinueName;
        this.lvlImageContinue = lvlImageContinue;
        this.tvConti = tvConti;
        this.tvDate = tvDate;
    }

    /**
     * Unlike the dialog bindings, rootView is never cast, so any View type is accepted as root.
     * Children are looked up in the order below, and the first null result from ViewBindings.findChildViewById ends the
     * lookup with its id reported. Views found under these ids must really be SquareCardView,
     * LevelImageView or TextView, or the cast throws ClassCastException.
     */
    @NonNull
    public static HomeCardsBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup so that, after a break, it names exactly the view
        // that was not found.
        missingId:
        {
            id = R.id.btn_continue;
            SquareCardView btnContinue = ViewBindings.findChildViewById(rootView, id);
            if (btnContinue == null) {
                break missingId;
            }

            id = R.id.btn_daily;
            SquareCardView btnDaily = ViewBindings.findChildViewById(rootView, id);
            if (btnDaily == null) {
                break missingId;
            }

            id = R.id.btn_daily_play;
            TextView btnDailyPlay = ViewBindings.findChildViewById(rootView, id);
            if (btnDailyPlay == null) {
                break missingId;
            }

            id = R.id.daily_title;
            TextView dailyTitle = ViewBindings.findChildViewById(rootView, id);
            if (dailyTitle == null) {
                break missingId;
            }

            id = R.id.lbl_continue_name;
            TextView lblContinueName = ViewBindings.findChildViewById(rootView, id);
            if (lblContinueName == null) {
                break missingId;
            }

            id = R.id.lvl_image_continue;
            LevelImageView lvlImageContinue = ViewBindings.findChildViewById(rootView, id);
            if (lvlImageContinue == null) {
                break missingId;
            }

            id = R.id.tv_conti;
            TextView tvConti = ViewBindings.findChildViewById(rootView, id);
            if (tvConti == null) {
                break missingId;
            }

            id = R.id.tv_date;
            TextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            // Reached only when all eight lookups returned non-null.
            return new HomeCardsBinding(rootView, btnContinue, btnDaily, btnDailyPlay, dailyTitle,
                    lblContinueName, lvlImageContinue, tvConti, tvDate);
        }
        // getResourceName gives the package-qualified name, one ending in id/tv_date when tv_date
        // is the missing view, so the failing id is readable in the exception. An id unknown to
        // these resources makes getResourceName throw Resources.NotFoundException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
