/*
 * Shows the hints dialog with the current hint balance, the letter and word prices, a video
 * option, and buttons for asking a friend and opening the store. a(LayoutInflater, ...) builds the
 * price labels from hintPrices, and f0 refreshes the balance and the video cooldown. The letter
 * and word handlers compare the balance with the price. If the balance is enough, they hand the
 * price to the HintsCallback taken from the attached context; if not, they shake the balance and
 * show a toast. The video button's selected state marks the 60-second cooldown that f0 counts
 * down, and onVideoClick reads that state.
 */
package com.belmelor.android.crossword.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.c_2;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.dialogs.ParentDialog;
import com.belmelor.android.crossword.utils.HintSource;
import com.belmelor.android.crossword.utils.Settings;
import com.belmelor.android.crossword.store.StoreActivity;

import java.util.concurrent.TimeUnit;

public class HintsFragment extends c_2 {
    Settings userData;
    com.belmelor.android.crossword.utils.AdTimeStore adTimeStore;
    HintSource hintSource;
    com.belmelor.android.crossword.utils.config.HelpEligibility hintPrices;

    TextView tvHintsCount;
    TextView btnHintSeeVideo;
    TextView btnHintOpenLetter;
    TextView btnHintOpenWord;
    ProgressBar pbAd;
    TextView tvWaitTime;
    View paneWait;
    private HintsCallback callback;
    private Unbinder unbinder;
    private ParentDialog parent;
    private Animation shakeAnimation;
    /**
     * Starts from a non-null value, so e0 can call b() on it even when f0 never started a
     * countdown.
     */
    private f.a.w.c_2 countdownSubscription = f.a.w.d_2.b();

    /**
     * tvHintsCount is nulled in c0, so a shake requested after that is skipped.
     */
    public void shakeHintsCount() {
        if (tvHintsCount != null) {
            tvHintsCount.startAnimation(shakeAnimation);
        }
    }

    public interface HintsCallback {
        void onWatchVideo(HintsFragment closer);
        void onOpenWord(int price);
        void onAskFriend(HintsFragment closer);
        void onOpenLetter(int price);
    }

    @Override public void a(Context context) {
        super.a(context);
        // callback stays null when the context does not implement HintsCallback, and d0 sets it
        // back to null.
        if (context instanceof HintsCallback) {
            this.callback = (HintsCallback) context;
        }
    }

    void goToStore(View view) {
        a(new Intent(v(), StoreActivity.class));
    }

    void onWordClick(View view) {
        int haveHints = userData.getHintsCount();
        int openPrice = hintPrices.getWordPrice();
        // An equal balance is enough: with 3 hints and a price of 3, the word is opened.
        if (haveHints >= openPrice) {
            y0();
            callback.onOpenWord(openPrice);
        } else {
            shakeHintsCount();
            App.showToast(a(R.string.toast_not_enough_hints));
        }
    }

    void onVideoClick(View v) {
        // f0 keeps the button selected while the video cooldown runs, so a click during that time
        // only shows the no-video toast.
        if (!v.isSelected()) {
            callback.onWatchVideo(this);
        } else {
            App.showToast(a(R.string.toast_no_video_ad_available));
        }
    }

    void askFriend(View v) {
        callback.onAskFriend(this);
    }

    void onLetterClick(View view) {
        int haveHints = userData.getHintsCount();
        int openPrice = hintPrices.getLetterPrice();
        if (haveHints >= openPrice) {
            y0();
            callback.onOpenLetter(openPrice);
        } else {
            shakeHintsCount();
            App.showToast(a(R.string.toast_not_enough_hints));
        }
    }

    void onCancel(View v) {
        y0();
    }

    @Override public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        ((App) v().getApplicationContext())
                .getComponent()
                .inject(this);
        shakeAnimation = AnimationUtils.loadAnimation(v(), R.anim.shake);
    }

    @Override public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_hints, container, false);
        unbinder = ButterKnife.a(this, view);

        z0().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        int letterPrice = hintPrices.getLetterPrice();
        int wordPrice = hintPrices.getWordPrice();
        btnHintSeeVideo.setText(a(R.string.dialog_hints_show_video,
                String.valueOf(hintPrices.getVideoHints())));
        btnHintOpenLetter.setText(buildHintLabel(letterPrice,
                R.string.dialog_hints_open_letter, Color.BLACK));
        btnHintOpenWord.setText(buildHintLabel(wordPrice,
                R.string.dialog_hints_open_word, Color.BLACK));
        return view;
    }

    private SpannableString buildHintLabel(int count, int res, int color) {
        String countString = String.valueOf(count);
        // The spans cover the last countString.length() characters, which assumes the formatted
        // text ends with the count. For a count of 12 in a 14-character text, characters 12 to 14
        // are coloured and enlarged 1.3 times.
        SpannableString result = new SpannableString(a(res, countString));
        result.setSpan(new ForegroundColorSpan(color),
                result.length() - countString.length(),
                result.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        result.setSpan(new RelativeSizeSpan(1.3f),
                result.length() - countString.length(),
                result.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }

    @Override
    public void c0() {
        super.c0();
        // Calls a() on the unbinder obtained in a(LayoutInflater, ...). tvHintsCount is then
        // nulled as well, so shakeHintsCount skips it afterwards.
        unbinder.a();
        tvHintsCount = null;
    }

    @Override
    public void d0() {
        super.d0();
        callback = null;
    }

    @Override
    public void e0() {
        super.e0();
        countdownSubscription.b();
    }

    @Override
    public void f0() {
        super.f0();
        int hints = userData.getHintsCount();
        tvHintsCount.setText(a(R.string.title_hints_count, hints));

        // Count down the seconds left until 60 seconds have passed since the last video ad
        long before = (System.currentTimeMillis() - adTimeStore.getLastAdTime()) / 1000;
        if (before < 60) {
            long secondsLeft = 60 - before;
            // The bar starts at the elapsed seconds and the text at the remaining ones.
            pbAd.setProgress((int) before);
            tvWaitTime.setText(String.valueOf(secondsLeft));
            paneWait.setVisibility(View.VISIBLE);
            btnHintSeeVideo.setSelected(true);
            countdownSubscription = f.a.n.a(1L, TimeUnit.SECONDS)
                    .a(secondsLeft)
                    .a(f.a.v.b.a_2.a())
                    .a(seconds -> {
                        // Each tick value is added to before: with before 45 and a tick of 5, the
                        // bar shows 50 and the text shows 10.
                        pbAd.setProgress((int) (seconds + before));
                        tvWaitTime.setText(String.valueOf(60 - before - seconds));
                    }, (f.a.y.d_2<Throwable>) l.a.a_2::a, () -> {
                        // The final callback restores the same idle state that the else branch
                        // below sets right away.
                        btnHintSeeVideo.setSelected(false);
                        paneWait.setVisibility(View.GONE);
                        tvWaitTime.setText("");
                    });
        } else {
            btnHintSeeVideo.setSelected(false);
            paneWait.setVisibility(View.GONE);
            tvWaitTime.setText("");
        }
    }

    @Override
    public void g0() {
        super.g0();
        z0();
    }

    @Override
    public void h0() {
        super.h0();
        if (parent != null) {
            parent.y0();
        }
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        Dialog dialog = super.n(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }
}
