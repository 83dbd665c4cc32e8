/*
 * Wraps the views of the settings layout so callers get typed references instead of repeated
 * lookups. Callers either call an inflate method, which inflates R.layout.activity_settings and
 * passes the new root to bind, or call bind directly on a view tree they already hold. bind looks
 * up each required child id in a fixed order. As soon as one lookup returns null, it throws with
 * that id's resource name; only when all 43 are found does it call the private constructor. The
 * resulting object holds final view references and no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.appspot.orium_blog.crossword.R;

import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so instances come only from bind, and every public field then refers
 * to a view that bind actually found in the tree it was given.
 */
public final class SettingsBinding {
  /**
   * Root of the bound tree. bind casts it to LinearLayout, so a layout whose root has another type
   * fails with ClassCastException before any instance exists; callers reach it through
   * getRootView.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The btn fields are typed either RelativeLayout or TextView. Each declared type must match the
   * class of the element in the layout, or the generic lookup in bind throws ClassCastException on
   * assignment instead of returning null.
   */
  @NonNull
  public final RelativeLayout btnAllowNotifications;

  @NonNull
  public final TextView btnClearAll;

  @NonNull
  public final TextView btnColorsEditor;

  @NonNull
  public final TextView btnCrossSettings;

  @NonNull
  public final RelativeLayout btnFullscreen;

  @NonNull
  public final RelativeLayout btnGridZoom;

  @NonNull
  public final TextView btnInfoId;

  @NonNull
  public final RelativeLayout btnKeepScreenLock;

  @NonNull
  public final RelativeLayout btnKeyboard;

  @NonNull
  public final RelativeLayout btnKeyboardVibro;

  @NonNull
  public final RelativeLayout btnLargeFont;

  @NonNull
  public final RelativeLayout btnLimitAds;

  @NonNull
  public final RelativeLayout btnMoreLines;

  @NonNull
  public final RelativeLayout btnOptionRoundSquares;

  @NonNull
  public final TextView btnPrivacyPolicy;

  @NonNull
  public final TextView btnPromoCode;

  @NonNull
  public final TextView btnResetConsent;

  @NonNull
  public final RelativeLayout btnSidePanels;

  @NonNull
  public final RelativeLayout btnSound;

  @NonNull
  public final RelativeLayout btnSoundCell;

  @NonNull
  public final TextView btnTermsOfUse;

  @NonNull
  public final RelativeLayout btnTheme;

  /**
   * CheckBox fields are found by their own cbx_ ids, separately from the btn_ entries with similar
   * names, and bind requires every one of them to be present.
   */
  @NonNull
  public final CheckBox cbxFullscreen;

  @NonNull
  public final CheckBox cbxGridZoom;

  @NonNull
  public final CheckBox cbxKeepScreenLock;

  @NonNull
  public final CheckBox cbxKeyboard;

  @NonNull
  public final CheckBox cbxKeyboardVibro;

  @NonNull
  public final CheckBox cbxLargeFont;

  @NonNull
  public final CheckBox cbxLimitAds;

  @NonNull
  public final CheckBox cbxMoreLines;

  @NonNull
  public final CheckBox cbxNotifications;

  @NonNull
  public final CheckBox cbxOptionRoundSquares;

  @NonNull
  public final CheckBox cbxSidePanels;

  @NonNull
  public final CheckBox cbxSound;

  @NonNull
  public final CheckBox cbxSoundCell;

  @NonNull
  public final ImageView ivGamesIcon;

  @NonNull
  public final TextView lblSound;

  @NonNull
  public final RelativeLayout panelGoogleGames;

  @NonNull
  public final TextView prefsTitleNight;

  /**
   * Typed as the AndroidX appcompat Toolbar rather than android.widget.Toolbar, so the layout must
   * declare the appcompat class for the lookup in bind to succeed.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvGamesLogin;

  @NonNull
  public final TextView tvGamesState;

  @NonNull
  public final TextView tvTheme;

  /**
   * Only stores references; all null checks happen in bind before this runs. Argument order must
   * match the call in bind exactly, because swapping two parameters of the same type, such as two
   * TextViews, would still compile but bind the wrong views.
   */
  private SettingsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout btnAllowNotifications, @NonNull TextView btnClearAll,
      @NonNull TextView btnColorsEditor, @NonNull TextView btnCrossSettings,
      @NonNull RelativeLayout btnFullscreen, @NonNull RelativeLayout btnGridZoom,
      @NonNull TextView btnInfoId, @NonNull RelativeLayout btnKeepScreenLock,
      @NonNull RelativeLayout btnKeyboard, @NonNull RelativeLayout btnKeyboardVibro,
      @NonNull RelativeLayout btnLargeFont, @NonNull RelativeLayout btnLimitAds,
      @NonNull RelativeLayout btnMoreLines, @NonNull RelativeLayout btnOptionRoundSquares,
      @NonNull TextView btnPrivacyPolicy, @NonNull TextView btnPromoCode,
      @NonNull TextView btnResetConsent, @NonNull RelativeLayout btnSidePanels,
      @NonNull RelativeLayout btnSound, @NonNull RelativeLayout btnSoundCell,
      @NonNull TextView btnTermsOfUse, @NonNull RelativeLayout btnTheme,
      @NonNull CheckBox cbxFullscreen, @NonNull CheckBox cbxGridZoom,
      @NonNull CheckBox cbxKeepScreenLock, @NonNull CheckBox cbxKeyboard,
      @NonNull CheckBox cbxKeyboardVibro, @NonNull CheckBox cbxLargeFont,
      @NonNull CheckBox cbxLimitAds, @NonNull CheckBox cbxMoreLines,
      @NonNull CheckBox cbxNotifications, @NonNull CheckBox cbxOptionRoundSquares,
      @NonNull CheckBox cbxSidePanels, @NonNull CheckBox cbxSound, @NonNull CheckBox cbxSoundCell,
      @NonNull ImageView ivGamesIcon, @NonNull TextView lblSound,
      @NonNull RelativeLayout panelGoogleGames, @NonNull TextView prefsTitleNight,
      @NonNull Toolbar toolbar, @NonNull TextView tvGamesLogin, @NonNull TextView tvGamesState,
      @NonNull TextView tvTheme) {
    // Assigned once here and never reassigned, since every field is final.
    this.rootView = rootView;
    this.btnAllowNotifications = btnAllowNotifications;
    this.btnClearAll = btnClearAll;
    this.btnColorsEditor = btnColorsEditor;
    this.btnCrossSettings = btnCrossSettings;
    this.btnFullscreen = btnFullscreen;
    this.btnGridZoom = btnGridZoom;
    this.btnInfoId = btnInfoId;
    this.btnKeepScreenLock = btnKeepScreenLock;
    this.btnKeyboard = btnKeyboard;
    this.btnKeyboardVibro = btnKeyboardVibro;
    this.btnLargeFont = btnLargeFont;
    this.btnLimitAds = btnLimitAds;
    this.btnMoreLines = btnMoreLines;
    this.btnOptionRoundSquares = btnOptionRoundSquares;
    this.btnPrivacyPolicy = btnPrivacyPolicy;
    this.btnPromoCode = btnPromoCode;
    this.btnResetConsent = btnResetConsent;
    this.btnSidePanels = btnSidePanels;
    this.btnSound = btnSound;
    this.btnSoundCell = btnSoundCell;
    this.btnTermsOfUse = btnTermsOfUse;
    this.btnTheme = btnTheme;
    this.cbxFullscreen = cbxFullscreen;
    this.cbxGridZoom = cbxGridZoom;
    this.cbxKeepScreenLock = cbxKeepScreenLock;
    this.cbxKeyboard = cbxKeyboard;
    this.cbxKeyboardVibro = cbxKeyboardVibro;
    this.cbxLargeFont = cbxLargeFont;
    this.cbxLimitAds = cbxLimitAds;
    this.cbxMoreLines = cbxMoreLines;
    this.cbxNotifications = cbxNotifications;
    this.cbxOptionRoundSquares = cbxOptionRoundSquares;
    this.cbxSidePanels = cbxSidePanels;
    this.cbxSound = cbxSound;
    this.cbxSoundCell = cbxSoundCell;
    this.ivGamesIcon = ivGamesIcon;
    this.lblSound = lblSound;
    this.panelGoogleGames = panelGoogleGames;
    this.prefsTitleNight = prefsTitleNight;
    this.toolbar = toolbar;
    this.tvGamesLogin = tvGamesLogin;
    this.tvGamesState = tvGamesState;
    this.tvTheme = tvTheme;
  }

  /**
   * Returns the same object bind received, already narrowed to LinearLayout.
   */
  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root gets no layout params from a parent and is not
   * attached anywhere, so the caller must add it to a hierarchy or set it as content.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView.
   * When a parent is given, the inflater uses it to build layout params for the root from the
   * layout's own attributes.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, LayoutInflater would return parent instead of
    // the inflated root, and bind would then search and cast the wrong view; attachment is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // Adding after inflation keeps root pointing at the layout's own LinearLayout, whether or not
    // it joins the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing id surfaces here as a NullPointerException from bind, possibly after root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree that already holds this layout, as long as rootView itself is its
   * LinearLayout root. Each required child must exist under rootView with the expected type, or
   * this method throws instead of returning.
   */
  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    // The label and the later local String are both named missingId, which Java allows because
    // labels have their own namespace. The return inside the block is the only way to finish it
    // without a break, so falling out of the block always means failure.
    missingId: {
      // id is assigned before each lookup so that at any break it still holds the id that failed.
      // Reordering these pairs changes which id is reported when several are missing, but not
      // which views are required.
      id = R.id.btn_allow_notifications;
      // ViewBindings.findChildViewById searches rootView's children and their descendants. Its
      // generic result is cast to the declared type, so a view with this id but a different class
      // throws ClassCastException rather than reaching the null check.
      RelativeLayout btnAllowNotifications = ViewBindings.findChildViewById(rootView, id);
      // Null means no view with this id exists under rootView. Breaking skips every later lookup
      // and the constructor, and goes straight to the error path.
      if (btnAllowNotifications == null) {
        break missingId;
      }

      id = R.id.btn_clear_all;
      TextView btnClearAll = ViewBindings.findChildViewById(rootView, id);
      if (btnClearAll == null) {
        break missingId;
      }

      id = R.id.btn_colors_editor;
      TextView btnColorsEditor = ViewBindings.findChildViewById(rootView, id);
      if (btnColorsEditor == null) {
        break missingId;
      }

      id = R.id.btn_cross_settings;
      TextView btnCrossSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnCrossSettings == null) {
        break missingId;
      }

      id = R.id.btn_fullscreen;
      RelativeLayout btnFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (btnFullscreen == null) {
        break missingId;
      }

      id = R.id.btn_grid_zoom;
      RelativeLayout btnGridZoom = ViewBindings.findChildViewById(rootView, id);
      if (btnGridZoom == null) {
        break missingId;
      }

      id = R.id.btn_info_id;
      TextView btnInfoId = ViewBindings.findChildViewById(rootView, id);
      if (btnInfoId == null) {
        break missingId;
      }

      id = R.id.btn_keep_screen_lock;
      RelativeLayout btnKeepScreenLock = ViewBindings.findChildViewById(rootView, id);
      if (btnKeepScreenLock == null) {
        break missingId;
      }

      id = R.id.btn_keyboard;
      RelativeLayout btnKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyboard == null) {
        break missingId;
      }

      id = R.id.btn_keyboard_vibro;
      RelativeLayout btnKeyboardVibro = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyboardVibro == null) {
        break missingId;
      }

      id = R.id.btn_large_font;
      RelativeLayout btnLargeFont = ViewBindings.findChildViewById(rootView, id);
      if (btnLargeFont == null) {
        break missingId;
      }

      id = R.id.btn_limit_ads;
      RelativeLayout btnLimitAds = ViewBindings.findChildViewById(rootView, id);
      if (btnLimitAds == null) {
        break missingId;
      }

      id = R.id.btn_more_lines;
      RelativeLayout btnMoreLines = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreLines == null) {
        break missingId;
      }

      id = R.id.btn_option_round_squares;
      RelativeLayout btnOptionRoundSquares = ViewBindings.findChildViewById(rootView, id);
      if (btnOptionRoundSquares == null) {
        break missingId;
      }

      id = R.id.btn_privacy_policy;
      TextView btnPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.btn_promo_code;
      TextView btnPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (btnPromoCode == null) {
        break missingId;
      }

      id = R.id.btn_reset_consent;
      TextView btnResetConsent = ViewBindings.findChildViewById(rootView, id);
      if (btnResetConsent == null) {
        break missingId;
      }

      id = R.id.btn_side_panels;
      RelativeLayout btnSidePanels = ViewBindings.findChildViewById(rootView, id);
      if (btnSidePanels == null) {
        break missingId;
      }

      id = R.id.btn_sound;
      RelativeLayout btnSound = ViewBindings.findChildViewById(rootView, id);
      if (btnSound == null) {
        break missingId;
      }

      id = R.id.btn_sound_cell;
      RelativeLayout btnSoundCell = ViewBindings.findChildViewById(rootView, id);
      if (btnSoundCell == null) {
        break missingId;
      }

      id = R.id.btn_terms_of_use;
      TextView btnTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (btnTermsOfUse == null) {
        break missingId;
      }

      id = R.id.btn_theme;
      RelativeLayout btnTheme = ViewBindings.findChildViewById(rootView, id);
      if (btnTheme == null) {
        break missingId;
      }

      id = R.id.cbx_fullscreen;
      CheckBox cbxFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (cbxFullscreen == null) {
        break missingId;
      }

      id = R.id.cbx_grid_zoom;
      CheckBox cbxGridZoom = ViewBindings.findChildViewById(rootView, id);
      if (cbxGridZoom == null) {
        break missingId;
      }

      id = R.id.cbx_keep_screen_lock;
      CheckBox cbxKeepScreenLock = ViewBindings.findChildViewById(rootView, id);
      if (cbxKeepScreenLock == null) {
        break missingId;
      }

      id = R.id.cbx_keyboard;
      CheckBox cbxKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (cbxKeyboard == null) {
        break missingId;
      }

      id = R.id.cbx_keyboard_vibro;
      CheckBox cbxKeyboardVibro = ViewBindings.findChildViewById(rootView, id);
      if (cbxKeyboardVibro == null) {
        break missingId;
      }

      id = R.id.cbx_large_font;
      CheckBox cbxLargeFont = ViewBindings.findChildViewById(rootView, id);
      if (cbxLargeFont == null) {
        break missingId;
      }

      id = R.id.cbx_limit_ads;
      CheckBox cbxLimitAds = ViewBindings.findChildViewById(rootView, id);
      if (cbxLimitAds == null) {
        break missingId;
      }

      id = R.id.cbx_more_lines;
      CheckBox cbxMoreLines = ViewBindings.findChildViewById(rootView, id);
      if (cbxMoreLines == null) {
        break missingId;
      }

      id = R.id.cbx_notifications;
      CheckBox cbxNotifications = ViewBindings.findChildViewById(rootView, id);
      if (cbxNotifications == null) {
        break missingId;
      }

      id = R.id.cbx_option_round_squares;
      CheckBox cbxOptionRoundSquares = ViewBindings.findChildViewById(rootView, id);
      if (cbxOptionRoundSquares == null) {
        break missingId;
      }

      id = R.id.cbx_side_panels;
      CheckBox cbxSidePanels = ViewBindings.findChildViewById(rootView, id);
      if (cbxSidePanels == null) {
        break missingId;
      }

      id = R.id.cbx_sound;
      CheckBox cbxSound = ViewBindings.findChildViewById(rootView, id);
      if (cbxSound == null) {
        break missingId;
      }

      id = R.id.cbx_sound_cell;
      CheckBox cbxSoundCell = ViewBindings.findChildViewById(rootView, id);
      if (cbxSoundCell == null) {
        break missingId;
      }

      id = R.id.iv_games_icon;
      ImageView ivGamesIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGamesIcon == null) {
        break missingId;
      }

      id = R.id.lbl_sound;
      TextView lblSound = ViewBindings.findChildViewById(rootView, id);
      if (lblSound == null) {
        break missingId;
      }

      id = R.id.panel_google_games;
      RelativeLayout panelGoogleGames = ViewBindings.findChildViewById(rootView, id);
      if (panelGoogleGames == null) {
        break missingId;
      }

      id = R.id.prefs_title_night;
      TextView prefsTitleNight = ViewBindings.findChildViewById(rootView, id);
      if (prefsTitleNight == null) {
        break missingId;
      }

      // R.id.toolbar is one resource id shared by every layout that uses that name, so this lookup
      // depends only on a view with that id being present under this root.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_games_login;
      TextView tvGamesLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvGamesLogin == null) {
        break missingId;
      }

      id = R.id.tv_games_state;
      TextView tvGamesState = ViewBindings.findChildViewById(rootView, id);
      if (tvGamesState == null) {
        break missingId;
      }

      id = R.id.tv_theme;
      TextView tvTheme = ViewBindings.findChildViewById(rootView, id);
      if (tvTheme == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast of rootView happens only here, so a
      // root that holds every id but is not a LinearLayout still fails, with ClassCastException.
      return new SettingsBinding((LinearLayout) rootView, btnAllowNotifications, btnClearAll,
          btnColorsEditor, btnCrossSettings, btnFullscreen, btnGridZoom, btnInfoId,
          btnKeepScreenLock, btnKeyboard, btnKeyboardVibro, btnLargeFont, btnLimitAds, btnMoreLines,
          btnOptionRoundSquares, btnPrivacyPolicy, btnPromoCode, btnResetConsent, btnSidePanels,
          btnSound, btnSoundCell, btnTermsOfUse, btnTheme, cbxFullscreen, cbxGridZoom,
          cbxKeepScreenLock, cbxKeyboard, cbxKeyboardVibro, cbxLargeFont, cbxLimitAds,
          cbxMoreLines, cbxNotifications, cbxOptionRoundSquares, cbxSidePanels, cbxSound,
          cbxSoundCell, ivGamesIcon, lblSound, panelGoogleGames, prefsTitleNight, toolbar,
          tvGamesLogin, tvGamesState, tvTheme);
    }
    // getResourceName turns the numeric id left by the failing lookup into a readable
    // package:type/name string for the message; it runs only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type marks an absent required view. A layout variant that lacks any of these
    // ids fails here at bind time, not later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
