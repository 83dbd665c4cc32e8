/*
 * Collects a problem report about a crossword level, which may be tied to one word, and sends it
 * through the injected FeedbackListener. newInstance puts the level name into the arguments
 * bundle, and when a word is given it also adds the answer, the clue in the requested language and
 * the solved flag. c reads these back and loads the shake animation. onCreateView hides the reason
 * choices and checks rbOther when the answer or clue is missing. The OK handler, onVideoClick,
 * reads the chosen reason, checks any free text, sends the report and then calls y0().
 */
package com.belmelor.android.crossword.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.utils.AppUtils;
import com.belmelor.android.crossword.utils.feedback.FeedbackListener;

public class ReportErrorDialog extends DialogFragment {

    /**
     * Injected in c; each of the three report methods sends through it.
     */
    FeedbackListener feedbackListener;

    /**
     * onRadioButtonClicked shows this free-text field for rbOther and hides it for the two fixed
     * reasons.
     */
    TextView etInput;
    RadioGroup radioGroup;
    TextView tvClue;
    RadioButton rbTooDifficult;
    RadioButton rbBadClue;
    RadioButton rbOther;

    private Animation shakeAnimation;
    /**
     * Filled in c: levelName falls back to "unknown", and word and clue are null when newInstance
     * received no Word.
     */
    private String levelName;
    private String word;
    private String clue;
    private Unbinder unbinder;


    /**
     * With a null word only "name" is stored, so the dialog opens with only the free-text reason.
     */
    public static DialogFragment newInstance(String levelName, Word word, String lang) {
        ReportErrorDialog fragment = new ReportErrorDialog();
        Bundle bundle = new Bundle();
        bundle.putString("name", levelName);
        if (word != null) {
            bundle.putString("word", word.getAnswer());
            bundle.putString("clue", word.getClue(lang));
            bundle.putBoolean("solved", word.isSolved());
        }
        fragment.m(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_report_error, container, false);
        unbinder = ButterKnife.bind(this, view);
        // When AppUtils.isEmpty reports the answer or the clue empty, the reason group is hidden
        // and rbOther is checked, so onVideoClick always takes the free-text path.
        if (AppUtils.isEmpty(word) || AppUtils.isEmpty(clue)) {
            radioGroup.setVisibility(View.GONE);
            rbOther.setChecked(true);
        } else {
            tvClue.setText(clue);
        }
        return view;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        ((App) v().getApplicationContext()).getComponent().inject(this);
        // Reads back the keys that newInstance writes, with a default for each key that may be
        // missing.
        Bundle bundle = t();
        levelName = bundle.getString("name", "unknown");
        word = bundle.getString("word", null);
        clue = bundle.getString("clue", null);
        boolean solved = bundle.getBoolean("solved");

        // Loaded once here and reused for every failed text check in onVideoClick.
        shakeAnimation = AnimationUtils.loadAnimation(v(), R.anim.shake);
    }

    @Override
    public void c0() {
        super.c0();
        unbinder.unbind();
    }

    public void onCancelClick() {
        y0();
    }

    /**
     * Only a button that ends up checked changes etInput: the two fixed reasons hide it and
     * rbOther shows it.
     */
    public void onRadioButtonClicked(RadioButton button) {
        boolean checked = button.isChecked();
        switch (button.getId()) {
            case R.id.rb_too_difficult:
            case R.id.rb_bad_clue:
                if (checked) {
                    etInput.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_other:
                if (checked) {
                    etInput.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Only rbOther is checked for length. Text that trims to fewer than 4 characters, such as " ab
     * " becoming "ab" (2), shakes the field and keeps the dialog open, while "typo" (4) is sent.
     * With no button checked, nothing happens.
     */
    void onVideoClick(View view) {
        String extra = etInput.getText().toString().trim();
        if (rbOther.isChecked()) {
            if (extra.length() < 4) {
                etInput.startAnimation(shakeAnimation);
            } else {
                reportOther(extra);
                y0();
            }
        } else if (rbTooDifficult.isChecked()) {
            reportTooDifficult();
            y0();
        } else if (rbBadClue.isChecked()) {
            reportBadClue();
            y0();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Puts focus on rbOther when onCreateView has preselected it for a report with no word.
        if (rbOther.isChecked()) {
            rbOther.requestFocus();
        }
    }

    /**
     * Both fixed-reason reports need an answer; without one they send nothing and show no thanks,
     * but onVideoClick still calls y0().
     */
    private void reportBadClue() {
        if (AppUtils.isNotEmpty(word)) {
            feedbackListener.sendBadClue(levelName, word);
            App.showMessage(a(R.string.thanks_for_feedback));
        }
    }

    private void reportTooDifficult() {
        if (AppUtils.isNotEmpty(word)) {
            feedbackListener.sendTooDifficult(levelName, word);
            App.showMessage(a(R.string.thanks_for_feedback));
        }
    }

    private void reportOther(String extra) {
        if (AppUtils.isNotEmpty(word)) {
            // Adds the answer in parentheses; for example, extra "wrong letter" with word "CAT"
            // gives "wrong letter (CAT)".
            feedbackListener.sendOther(levelName, String.format("%s (%s)", extra, word));
        } else {
            feedbackListener.sendOther(levelName, extra);
        }
        // The thanks message is shown whether or not a word was attached to the report.
        App.showMessage(a(R.string.thanks_for_feedback));
    }
}
