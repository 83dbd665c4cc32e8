/*
 * Connects a HintsFragment to its dialog layout. It fills the fragment's view fields and routes
 * clicks on six views to the fragment's handler methods, and a() undoes both. Each clickable view
 * is also kept here so that a() can remove its listener; the cancel, ask-friend and store views
 * are stored only here, not on the fragment. a() may run only once: it clears target first, so a
 * second call throws IllegalStateException.
 */
package com.belmelor.android.crossword.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.c.b_2;
import butterknife.c.c_2;

import com.appspot.orium_blog.crossword.R;

public class HintsFragment_ViewBinding implements Unbinder {
  private HintsFragment target;

  private View viewSeeVideo;

  private View viewOpenLetter;

  private View viewCancel;

  private View viewOpenWord;

  private View viewAskFriend;

  private View viewOpenStore;

  public HintsFragment_ViewBinding(final HintsFragment target, View source) {
    this.target = target;

    View view;
    target.tvHintsCount = c_2.b(source, R.id.tv_hints_total, "field 'tvHintsCount'", TextView.class);
    // The view returned here serves both as the click target and as the source for the
    // btnHintSeeVideo field.
    view = c_2.a(source, R.id.btn_hint_see_video, "field 'btnHintSeeVideo' and method 'onVideoClick'");
    target.btnHintSeeVideo = c_2.a(view, R.id.btn_hint_see_video, "field 'btnHintSeeVideo'", TextView.class);
    viewSeeVideo = view;
    // Clicks reach onVideoClick, which checks the selected state set by HintsFragment.f0.
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onVideoClick(v);
      }
    });
    view = c_2.a(source, R.id.btn_hint_open_letter, "field 'btnHintOpenLetter' and method 'onLetterClick'");
    target.btnHintOpenLetter = c_2.a(view, R.id.btn_hint_open_letter, "field 'btnHintOpenLetter'", TextView.class);
    viewOpenLetter = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onLetterClick(v);
      }
    });
    view = c_2.a(source, R.id.btn_hint_open_word, "field 'btnHintOpenWord' and method 'onWordClick'");
    target.btnHintOpenWord = c_2.a(view, R.id.btn_hint_open_word, "field 'btnHintOpenWord'", TextView.class);
    viewOpenWord = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onWordClick(v);
      }
    });
    // pbAd, tvWaitTime and paneWait get no listeners; the cooldown in HintsFragment.f0 drives
    // them.
    target.pbAd = c_2.b(source, R.id.pb_ad, "field 'pbAd'", ProgressBar.class);
    target.tvWaitTime = c_2.b(source, R.id.tv_wait_time, "field 'tvWaitTime'", TextView.class);
    target.paneWait = c_2.a(source, R.id.pane_wait, "field 'paneWait'");
    // Cancel, ask-friend and store have no fragment field, so viewCancel, viewAskFriend and
    // viewOpenStore are the only references used to detach them.
    view = c_2.a(source, R.id.btn_hint_cancel, "method 'onCancel'");
    viewCancel = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onCancel(v);
      }
    });
    view = c_2.a(source, R.id.btn_ask_friend, "method 'askFriend'");
    viewAskFriend = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.askFriend(v);
      }
    });
    view = c_2.a(source, R.id.btn_open_store, "method 'goToStore'");
    viewOpenStore = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.goToStore(v);
      }
    });
  }

  @Override
  public void a() {
    HintsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before listeners are removed; HintsFragment.c0 calls this and then also
    // nulls tvHintsCount.
    target.tvHintsCount = null;
    target.btnHintSeeVideo = null;
    target.btnHintOpenLetter = null;
    target.btnHintOpenWord = null;
    target.pbAd = null;
    target.tvWaitTime = null;
    target.paneWait = null;

    // Setting each listener to null releases the anonymous listener's reference to target.
    viewSeeVideo.setOnClickListener(null);
    viewSeeVideo = null;
    viewOpenLetter.setOnClickListener(null);
    viewOpenLetter = null;
    viewOpenWord.setOnClickListener(null);
    viewOpenWord = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewAskFriend.setOnClickListener(null);
    viewAskFriend = null;
    viewOpenStore.setOnClickListener(null);
    viewOpenStore = null;
  }
}
