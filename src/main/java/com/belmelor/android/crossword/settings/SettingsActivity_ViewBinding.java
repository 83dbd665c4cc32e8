/*
 * Binds the settings screen's views to SettingsActivity. The constructor stores the option
 * checkboxes, the theme and games-status views and the first-cell switch in the activity's fields.
 * It also wires sixteen buttons to the activity's click handlers and keeps each of those buttons
 * in a field here. unbind may run once only: it nulls every stored activity field and detaches
 * every listener it set. If a view is added, it must be registered in the constructor and released
 * in unbind, or it stays referenced after unbinding.
 */
package com.belmelor.android.crossword.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appspot.orium_blog.crossword.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View soundCellButton;

  private View privacyPolicyButton;

  private View termsOfUseButton;

  private View selectFirstCellButton;

  private View settingsAdsResetButton;

  private View keyboardButton;

  private View fullscreenButton;

  private View soundButton;

  private View clearWordButton;

  private View blackCellsOptionButton;

  private View roundSquaresOptionButton;

  private View colorsEditorButton;

  private View themeButton;

  private View gridZoomButton;

  private View promoCodeButton;

  private View clearAllButton;

  /**
   * Every lookup is required, so a layout missing any one of these ids fails here and the quoted
   * field or method name shows which one. Each checkbox is only stored; its clicks are routed
   * through a separate row button such as btn_keyboard or btn_sound.
   */
  public SettingsActivity_ViewBinding(final SettingsActivity activity, View source) {
    target = activity;

    activity.cbxKeyboard = Utils.findRequiredViewAsType(source, R.id.cbx_keyboard, "field 'cbxKeyboard'", CheckBox.class);
    activity.cbxFullscreen = Utils.findRequiredViewAsType(source, R.id.cbx_fullscreen, "field 'cbxFullscreen'", CheckBox.class);
    activity.cbxGridZoom = Utils.findRequiredViewAsType(source, R.id.cbx_grid_zoom, "field 'cbxGridZoom'", CheckBox.class);
    activity.cbxBlackCells = Utils.findRequiredViewAsType(source, R.id.cbx_option_black_cell, "field 'cbxBlackCells'", CheckBox.class);
    activity.cbxRoundSquares = Utils.findRequiredViewAsType(source, R.id.cbx_option_round_squares, "field 'cbxRoundSquares'", CheckBox.class);
    activity.cbxSound = Utils.findRequiredViewAsType(source, R.id.cbx_sound, "field 'cbxSound'", CheckBox.class);
    activity.cbxSoundCell = Utils.findRequiredViewAsType(source, R.id.cbx_sound_cell, "field 'cbxSoundCell'", CheckBox.class);
    View view;
    // btn_sound_cell is the only row button that is also kept in an activity field, so the
    // activity can reach it outside the click handler.
    view = Utils.findRequiredView(source, R.id.btn_sound_cell, "field 'btn_sound_cell' and method 'onSoundCellClick'");
    activity.btn_sound_cell = view;
    soundCellButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onSoundCellClick();
      }
    });
    activity.cbxClearWord = Utils.findRequiredViewAsType(source, R.id.cbx_clear_word, "field 'cbxClearWord'", CheckBox.class);
    activity.tvTheme = Utils.findRequiredViewAsType(source, R.id.tv_theme, "field 'tvTheme'", TextView.class);
    // The first-cell option is typed as CompoundButton, so its layout view can be any checkable
    // widget, such as a switch or a checkbox. Its clicks come through btn_select_first_cell.
    activity.sch_select_first_cell = Utils.findRequiredViewAsType(source, R.id.sch_select_first_cell, "field 'sch_select_first_cell'", CompoundButton.class);
    // These three views show the games account state and player name. They are only stored, with
    // no listener.
    activity.ivGamesIcon = Utils.findRequiredViewAsType(source, R.id.iv_games_icon, "field 'ivGamesIcon'", ImageView.class);
    activity.tvGamesState = Utils.findRequiredViewAsType(source, R.id.tv_games_state, "field 'tvGamesState'", TextView.class);
    activity.tvGamesPlayerName = Utils.findRequiredViewAsType(source, R.id.tv_games_login, "field 'tvGamesPlayerName'", TextView.class);
    // The privacy, terms and ads-reset handlers receive the clicked view. The other handlers take
    // no argument.
    view = Utils.findRequiredView(source, R.id.btn_privacy_policy, "method 'onPrivacyClick'");
    privacyPolicyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onPrivacyClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_terms_of_use, "method 'onTermsClick'");
    termsOfUseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onTermsClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_first_cell, "method 'onSelectFirstEmptyCell'");
    selectFirstCellButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onSelectFirstEmptyCell();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset_add_settings, "method 'onSettingsAdsResetClick'");
    settingsAdsResetButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onSettingsAdsResetClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_keyboard, "method 'onKeyboardClick'");
    keyboardButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onKeyboardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fullscreen, "method 'onFullscreenClick'");
    fullscreenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onFullscreenClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sound, "method 'onSoundClick'");
    soundButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onSoundClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_word, "method 'onClearWordClick'");
    clearWordButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onClearWordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_option_black_cell, "method 'onBlackCellsOptionClick'");
    blackCellsOptionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onBlackCellsOptionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_option_round_squares, "method 'onRoundedSquaresOptionClick'");
    roundSquaresOptionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onRoundedSquaresOptionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_colors_editor, "method 'onEditorClick'");
    colorsEditorButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onEditorClick();
      }
    });
    // The theme button's handler is onBtnThemeClick, and the tvTheme label stored above is a
    // separate view.
    view = Utils.findRequiredView(source, R.id.btn_theme, "method 'onBtnThemeClick'");
    themeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onBtnThemeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_grid_zoom, "method 'onSettingZoom'");
    gridZoomButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onSettingZoom();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_promo_code, "method 'onPromoCode'");
    promoCodeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onPromoCode();
      }
    });
    // The last binding wires the button that triggers onClearAllLevels. Like every other button
    // here, it is debounced, so a repeated tap that arrives before the first one is handled does
    // not run the handler again.
    view = Utils.findRequiredView(source, R.id.btn_clear_all, "method 'onClearAllLevels'");
    clearAllButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onClearAllLevels();
      }
    });
  }

  /**
   * Steps run in this order: the guard against a second call, then the activity's view fields,
   * then each of the sixteen click listeners. Clearing target first makes any later call throw.
   * Setting the listeners to null drops the anonymous classes, and with them their reference to
   * the activity.
   */
  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbxKeyboard = null;
    target.cbxFullscreen = null;
    target.cbxGridZoom = null;
    target.cbxBlackCells = null;
    target.cbxRoundSquares = null;
    target.cbxSound = null;
    target.cbxSoundCell = null;
    target.btn_sound_cell = null;
    target.cbxClearWord = null;
    target.tvTheme = null;
    target.sch_select_first_cell = null;
    target.ivGamesIcon = null;
    target.tvGamesState = null;
    target.tvGamesPlayerName = null;

    // None of these buttons can be null here, because the constructor required all sixteen views.
    // Each one is still detached and dropped in turn.
    soundCellButton.setOnClickListener(null);
    soundCellButton = null;
    privacyPolicyButton.setOnClickListener(null);
    privacyPolicyButton = null;
    termsOfUseButton.setOnClickListener(null);
    termsOfUseButton = null;
    selectFirstCellButton.setOnClickListener(null);
    selectFirstCellButton = null;
    settingsAdsResetButton.setOnClickListener(null);
    settingsAdsResetButton = null;
    keyboardButton.setOnClickListener(null);
    keyboardButton = null;
    fullscreenButton.setOnClickListener(null);
    fullscreenButton = null;
    soundButton.setOnClickListener(null);
    soundButton = null;
    clearWordButton.setOnClickListener(null);
    clearWordButton = null;
    blackCellsOptionButton.setOnClickListener(null);
    blackCellsOptionButton = null;
    roundSquaresOptionButton.setOnClickListener(null);
    roundSquaresOptionButton = null;
    colorsEditorButton.setOnClickListener(null);
    colorsEditorButton = null;
    themeButton.setOnClickListener(null);
    themeButton = null;
    gridZoomButton.setOnClickListener(null);
    gridZoomButton = null;
    promoCodeButton.setOnClickListener(null);
    promoCodeButton = null;
    clearAllButton.setOnClickListener(null);
    clearAllButton = null;
  }
}
