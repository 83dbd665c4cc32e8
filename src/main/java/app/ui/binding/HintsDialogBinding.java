/*
 * Gives callers typed, final references to the views of the dialog_hints layout, so they need no
 * findViewById calls of their own. Control flows from inflate, which creates the tree, into bind,
 * which resolves every required child by id and only then calls the private constructor. getRoot
 * returns the FrameLayout root that bind received. A binding is all-or-nothing: either every field
 * is set or bind throws, so no field is null on a returned object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.appspot.orium_blog.crossword.R;

import androidx.viewbinding.ViewBindings;

public final class HintsDialogBinding {
    /**
     * The root, cast to FrameLayout in bind, and exposed only through getRoot.
     */
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnAskFriend;

    @NonNull
    public final ImageView btnHintCancel;

    @NonNull
    public final TextView btnHintOpenLetter;

    @NonNull
    public final TextView btnHintOpenWord;

    @NonNull
    public final TextView btnHintPlaySound;

    @NonNull
    public final TextView btnHintSeeVideo;

    @NonNull
    public final TextView btnOpenStore;

    @NonNull
    public final CardView cardAskFriend;

    @NonNull
    public final CardView cardHintPlaySound;

    @NonNull
    public final CardView cardHintWord;

    @NonNull
    public final CardView cardViewBtnVideo;

    /**
     * Typed FrameLayout, so the view under R.id.pane_wait must be a FrameLayout or a subclass of
     * it, or bind throws ClassCastException.
     */
    @NonNull
    public final FrameLayout paneWait;

    /**
     * Typed ProgressBar, so the view under R.id.pb_ad must be a ProgressBar or a subclass of it.
     */
    @NonNull
    public final ProgressBar pbAd;

    @NonNull
    public final TextView tvHintsTotal;

    @NonNull
    public final TextView tvWaitTime;

    /**
     * Only bind calls this, after every lookup has succeeded, so each argument is non-null by
     * construction; the constructor itself does no checks.
     */
    private HintsDialogBinding(
            @NonNull FrameLayout rootView,
            @NonNull TextView btnAskFriend,
            @NonNull ImageView btnHintCancel,
            @NonNull TextView btnHintOpenLetter,
            @NonNull TextView btnHintOpenWord,
            @NonNull TextView btnHintPlaySound,
            @NonNull TextView btnHintSeeVideo,
            @NonNull TextView btnOpenStore,
            @NonNull CardView cardAskFriend,
            @NonNull CardView cardHintPlaySound,
            @NonNull CardView cardHintWord,
            @NonNull CardView cardViewBtnVideo,
            @NonNull FrameLayout paneWait,
            @NonNull ProgressBar pbAd,
            @NonNull TextView tvHintsTotal,
            @NonNull TextView tvWaitTime
    ) {
        this.rootView = rootView;
        this.btnAskFriend = btnAskFriend;
        this.btnHintCancel = btnHintCancel;
        this.btnHintOpenLetter = btnHintOpenLetter;
        this.btnHintOpenWord = btnHintOpenWord;
        this.btnHintPlaySound = btnHintPlaySound;
        this.btnHintSeeVideo = btnHintSeeVideo;
        this.btnOpenStore = btnOpenStore;
        this.cardAskFriend = cardAskFriend;
        this.cardHintPlaySound = cardHintPlaySound;
        this.cardHintWord = cardHintWord;
        this.cardViewBtnVideo = cardViewBtnVideo;
        this.paneWait = paneWait;
        this.pbAd = pbAd;
        this.tvHintsTotal = tvHintsTotal;
        this.tvWaitTime = tvWaitTime;
    }

    /**
     * Returns the same FrameLayout that bind received. A caller that passed an existing view to
     * bind therefore gets that very view back.
     */
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HintsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent but attachToParent false, so parent only supplies layout
        // parameters; attaching is done by the explicit addView below. That call throws
        // NullPointerException if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.dialog_hints, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Children are looked up in this fixed order, and the first null result from findChildViewById ends the
     * lookup with that id reported. A child of the wrong class throws ClassCastException. The four
     * CardView fields need androidx CardView in the layout, not a subclass-unrelated card type.
     */
    @NonNull
    public static HintsDialogBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error path below with a
        // single break, skipping the constructor call.
        missingId:
        {
            id = R.id.btn_ask_friend;
            TextView btnAskFriend = ViewBindings.findChildViewById(rootView, id);
            if (btnAskFriend == null) {
                break missingId;
            }

            id = R.id.btn_hint_cancel;
            ImageView btnHintCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnHintCancel == null) {
                break missingId;
            }

            id = R.id.btn_hint_open_letter;
            TextView btnHintOpenLetter = ViewBindings.findChildViewById(rootView, id);
            if (btnHintOpenLetter == null) {
                break missingId;
            }

            id = R.id.btn_hint_open_word;
            TextView btnHintOpenWord = ViewBindings.findChildViewById(rootView, id);
            if (btnHintOpenWord == null) {
                break missingId;
            }

            id = R.id.btn_hint_play_sound;
            TextView btnHintPlaySound = ViewBindings.findChildViewById(rootView, id);
            if (btnHintPlaySound == null) {
                break missingId;
            }

            id = R.id.btn_hint_see_video;
            TextView btnHintSeeVideo = ViewBindings.findChildViewById(rootView, id);
            if (btnHintSeeVideo == null) {
                break missingId;
            }

            id = R.id.btn_open_store;
            TextView btnOpenStore = ViewBindings.findChildViewById(rootView, id);
            if (btnOpenStore == null) {
                break missingId;
            }

            id = R.id.card_ask_friend;
            CardView cardAskFriend = ViewBindings.findChildViewById(rootView, id);
            if (cardAskFriend == null) {
                break missingId;
            }

            id = R.id.card_hint_play_sound;
            CardView cardHintPlaySound = ViewBindings.findChildViewById(rootView, id);
            if (cardHintPlaySound == null) {
                break missingId;
            }

            id = R.id.card_hint_word;
            CardView cardHintWord = ViewBindings.findChildViewById(rootView, id);
            if (cardHintWord == null) {
                break missingId;
            }

            id = R.id.card_view_btn_video;
            CardView cardViewBtnVideo = ViewBindings.findChildViewById(rootView, id);
            if (cardViewBtnVideo == null) {
                break missingId;
            }

            id = R.id.pane_wait;
            FrameLayout paneWait = ViewBindings.findChildViewById(rootView, id);
            if (paneWait == null) {
                break missingId;
            }

            id = R.id.pb_ad;
            ProgressBar pbAd = ViewBindings.findChildViewById(rootView, id);
            if (pbAd == null) {
                break missingId;
            }

            id = R.id.tv_hints_total;
            TextView tvHintsTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvHintsTotal == null) {
                break missingId;
            }

            id = R.id.tv_wait_time;
            TextView tvWaitTime = ViewBindings.findChildViewById(rootView, id);
            if (tvWaitTime == null) {
                break missingId;
            }

            // The cast of rootView happens only here, after all lookups. A root that is not a
            // FrameLayout but has every child fails with ClassCastException, while a root that
            // lacks a child fails first with the missing-id message.
            return new HintsDialogBinding((FrameLayout) rootView, btnAskFriend, btnHintCancel,
                    btnHintOpenLetter, btnHintOpenWord, btnHintPlaySound, btnHintSeeVideo,
                    btnOpenStore, cardAskFriend, cardHintPlaySound, cardHintWord, cardViewBtnVideo,
                    paneWait, pbAd, tvHintsTotal, tvWaitTime);
        }
        // For example, if btn_open_store is absent, id was last set to R.id.btn_open_store before
        // the break, so its resource name is the one the message shows.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
