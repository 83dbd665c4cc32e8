package com.belmelor.android.crossword.fragments;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import androidx.fragment.app.j_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import ads.AppUtils;
import ads.CategoryMigrations;
import ads.GpgPrefs;
import ads.LevelFiles;
import ads.LevelHelper;
import ads.LoadLevelData;
import ads.PrefsGameSettings;

import analytics.TrackerHub;

import app.billing.RemoteConfig;

import dialogs.BaseFragment;
import app.dialogs.UnlockDialogs;

import guide.Tooltip;

import app.raldato.LevelListAdapter;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.db.DbCategory;
import com.belmelor.android.crossword.play.PlayActivity;

import yd.n_2;
import yd.o_2;
import yd.r_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Grid of levels for one category, with unlock by hints or by a rewarded ad and a hint tooltip on
 * first play.
 */
public class SelectLevelFragment extends BaseFragment implements View.OnClickListener, AdManager.AdListener, AdManager.AdDismissListener {

    /**
     * The adapter is built over this same list in q0, so it must be changed in place and never
     * reassigned.
     */
    private List levels = new ArrayList<>();

    CrossDatabase db;

    PrefsGameSettings settings;

    GpgPrefs cloudState;

    TrackerHub analytics;
    RemoteConfig remoteConfig;
    AdManager adHelper;

    int columnCount = 3;

    private String categoryId = "";
    private boolean haveLock;
    private boolean waitingForAd;

    private be.c_2 loadSubscription = be.d_2.b();
    private be.c_2 unlockSubscription = be.d_2.b();

    private Parcelable layoutManagerState;
    private Bundle savedBundle;

    private GridLayoutManager layoutManager;
    private LevelListAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View emptyView;
    private androidx.appcompat.app.c_2 unlockDialog;
    private androidx.appcompat.app.c_2 pendingDialog;
    private Tooltip hintTooltip;
    private boolean tooltipShown = false;
    private d0.e_2 pendingUnlock;

    private String progressKey = "";

    private void showUnlockDialog(LevelInfo level) {
        int hintsCost = remoteConfig.getUnlockHintCost();
        // Category and file are captured now, so the dialog callbacks act on the level that was
        // tapped.
        final d0.e_2 unlockRef = new d0.e_2(level.getCategory(), level.getFile());
        try {
            j_2 activity = q1();
            int accentColor =
                    AppUtils.getThemeColor(activity, R.attr.colorAccent);
            Integer categoryColor = CategoryMigrations.getCategoryColor(categoryId);
            // A category-specific color replaces the theme accent when one exists.
            if (categoryColor != null) {
                accentColor = categoryColor;
            }
            nf.a_2 unlockAction = () -> {
                tryUnlockLevel(unlockRef, hintsCost, true);
                return null;
            };
            if (remoteConfig.isAdUnlockEnabled()) {
                unlockDialog = UnlockDialogs.INSTANCE.showUnlockWithAdDialog(activity,
                        hintsCost,
                        accentColor,
                        unlockAction,
                        () -> {
                            // Kept so onAdShown and onDismissed know which level to unlock and
                            // open; it also survives M0/q0.
                            pendingUnlock = unlockRef;
                            adHelper.addListener(this);
                            adHelper.setDismissListener(this);
                            adHelper.showRewardedAd(activity);
                            analytics.trackEvent("try_unlock_ad");
                            return null;
                        });
            } else {
                unlockDialog = UnlockDialogs.INSTANCE.showUnlockDialog(activity, hintsCost,  accentColor, unlockAction);
            }
        } catch (Exception e) {
            // Errors while building the dialog are logged and dropped; no dialog is shown.
            bh.a_2.b(e);
        }
    }

    private o_2 combineLevels(String categoryId, boolean haveLock, List levels) {
        o_2 scoresResult = db.observeScores().l().j();
        o_2 hideHintSetting = settings.observeHideHints().j();
        return n_2.h(n_2.q(levels),
                scoresResult,
                hideHintSetting,
                (levelInfos, dbScores, hideHints) -> {
                    List mergedData = UnlockDialogs.INSTANCE.mergeLevelScores(categoryId, (List) levelInfos, (List) dbScores);
                    // Lock state comes from merged scores, the hide-hints setting and haveLock of
                    // this category.
                    return LevelHelper.INSTANCE.unlockLevels(mergedData, (Boolean) hideHints, haveLock);
                });
    }

    private n_2 loadLevels(final String category, final boolean haveLock, final d0.e_2 forwardLevel) {
        return r_2.f(() -> {

                          bh.a_2.a("start loading levels %s", category);
                          long start = System.currentTimeMillis();

                          Map levels = LevelFiles.loadLevelInfos(category);
                          final List data = new ArrayList(levels.values());
                          // A forward level named "<category>_<file>" marks its solved level with a prize
                          if (forwardLevel != null && forwardLevel.a != null) {
                              // Example: "classic_12" splits into ["classic", "12"]; with category
                              // "classic" the solved level with file "12" gets the prize. A name
                              // with more than one underscore gives more than two parts and is
                              // ignored.
                              String[] nameParts = ((String) forwardLevel.a).split("_");
                              if (nameParts.length == 2 && category.equals(nameParts[0])) {
                                  if (nameParts[1] != null) {
                                      for (int p = 0, size = data.size(); p < size; p++) {
                                          LevelInfo level = (LevelInfo) data.get(p);
                                          if (level.isSolved() && nameParts[1].equals(level.getFile())) {
                                              level.setHasPrize(true);
                                              // Only the first matching level is marked.
                                              break;
                                          }
                                      }
                                  }
                              }
                          }
                          // Sorting after the prize mark is fine, because the mark is stored on
                          // the level object itself.
                          Collections.sort(data, new CategoryMigrations.LevelComparator(category));
                          bh.a_2.a("end loading levels %s", System.currentTimeMillis() - start);
                          return data;
                      }
                ).e(levels -> combineLevels(category, haveLock, (List) levels)
                      );
    }

    private void playIfVisible(boolean needPlay, d0.e_2 level) {
        // The level opens only when both needPlay and b0() hold.
        if (b0() && (needPlay)) {
            openLevel((String) level.a, (String) level.b, false);
        }
    }

    private void unlockLevel(d0.e_2 unlockRef, int hintsCost) {
        String fullName = Level.Companion.getFullName(categoryId, (String) unlockRef.b);
        db.makeUnlocked(fullName);
        // With a cost of 0, as on the ad path, no hints are spent.
        settings.addHints(-hintsCost);
        analytics.reportUnlock(fullName, progressKey);
        // Reported only when the count lands exactly on zero.
        if (settings.getHintsCount() == 0) {
            analytics.onHintsZero(null);
        }
    }

    private void tryUnlockLevel(d0.e_2 forwardLevel, int hintsCost, boolean needPlay) {
        // A cost of 0 always passes this check.
        if (settings.getHintsCount() >= hintsCost) {
            // A previous unlock still in flight is cancelled before a new one starts.
            unlockSubscription.e();
            unlockSubscription = yd.b_2.e(() -> unlockLevel(forwardLevel, hintsCost)
                 ).l(ve.a_2.c()
                 ).g(ae.a_2.a()
                 ).i(() -> playIfVisible(needPlay, forwardLevel));
        } else {
            App.showToast(l(), S(R.string.toast_not_enough_hints));
        }
    }

    private void showLevelList(List levels, int firstUnsolvedPos, boolean allSolved) {
        // Copied in place because the adapter holds this list.
        this.levels.clear();
        this.levels.addAll(levels);

        // A null progressBar means the view is gone: UI updates are skipped, but the online unlock
        // below still runs.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);

            adapter.setFooterVisible(!levels.isEmpty() && allSolved);
            adapter.notifyDataSetChanged();
            adapter.setLockedItemVisible(!cloudState.isOnline()
                                         && CategoryMigrations.isClassicCategory(categoryId));

            if (AppUtils.isNotEmptyCollection(levels)) {
                if (savedBundle != null) {
                    // Saved scroll state wins once, then is dropped so later reloads jump to the
                    // first unsolved level.
                    restoreLayoutState(savedBundle);
                    savedBundle = null;
                } else if (firstUnsolvedPos >= 0) {
                    // Posted so the scroll runs after the adapter change has been handled.
                    recyclerView.post(() -> scrollToItem(firstUnsolvedPos));
                }
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // Finishing every level of a classic category turns online play on once.
        if (allSolved && !cloudState.isOnline() && CategoryMigrations.isClassicCategory(categoryId)) {
            cloudState.enableOnline();
            analytics.trackEvent("online_unlocked");
            adapter.setLockedItemVisible(false);
        }
    }

    private void scrollToItem(int firstUnsolvedPos) {
        // Only scrolls while the list is still at the top, so a position the user scrolled to is
        // kept.
        if (recyclerView != null && recyclerView.computeVerticalScrollOffset() == 0) {
            recyclerView.scrollToPosition(firstUnsolvedPos + 2);
        }
    }

    private void restoreLayoutState(Bundle state) {
        if (state != null) {
            // Key must match the one written in M0.
            Parcelable savedState = state.getParcelable("EXTRAS_LAYOUT_MANAGER_STATE");
            if (savedState != null) {
                if (layoutManager != null) {
                    layoutManager.onRestoreInstanceState(savedState);
                }
            }
        }
    }

    private boolean showHintTooltip() {
        j_2 activity = l();
        // The tooltip anchors to adapter position 1; until that holder exists this returns false
        // and the layout listener keeps trying.
        RecyclerView.f0_2 view = recyclerView.findViewHolderForAdapterPosition(1);
        if (!remoteConfig.isHintTooltipEnabled() || view == null || activity == null || view.itemView == null) return false;

        hintTooltip = new Tooltip(activity, settings, analytics);
        hintTooltip.show(view.itemView);
        // While set, vertical scrolling is off and only position 1 accepts clicks.
        tooltipShown = true;
        return true;
    }

    // Stops pending work, closes dialogs and keeps the list position
    @Override
    public void G0() {
        super.G0();
        loadSubscription.e();
        unlockSubscription.e();
        if (unlockDialog != null) {
            unlockDialog.dismiss();
            unlockDialog = null;
        }
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
        if (recyclerView != null) {
            // Stored here and written out by M0.
            layoutManagerState = recyclerView.getLayoutManager().onSaveInstanceState();
        }
    }

    @Override
    public void G1(boolean isVisibleToUser) {
        super.G1(isVisibleToUser);
        bh.a_2.a("setUserVisibleHint %s %s", categoryId, isVisibleToUser);
        if (categoryId != null && adapter != null) {
            // Hiding cancels the load and empties the list; showing again reloads it.
            if (isVisibleToUser) {
                loadLevelsPage();
            } else {
                loadSubscription.e();
                levels.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void L0() {
        super.L0();
        loadLevelsPage();
    }

    // Saves the list position, the category and a level waiting to be unlocked
    @Override
    public void M0(Bundle outState) {
        if (layoutManagerState != null) {
            outState.putParcelable("EXTRAS_LAYOUT_MANAGER_STATE", layoutManagerState);
        }
        outState.putBoolean("key_have_lock", haveLock);
        outState.putString("key_type", categoryId);
        if (pendingUnlock != null) {
            // Read back in q0 only when both category and file are non-empty.
            outState.putString("cat", (String) pendingUnlock.a);
            outState.putString("file", (String) pendingUnlock.b);
        }
        bh.a_2.a("onSaveInstanceState %s", toString());
        super.M0(outState);
    }

    @Override
    public void Q0(Bundle savedInstanceState) {
        super.Q0(savedInstanceState);
        savedBundle = savedInstanceState;
    }

    @Override
    public void onAdShown(int placeId) {
        if (pendingUnlock != null) {
            // Cost 0 and no immediate play; the level is opened in onDismissed once waitingForAd
            // is set.
            tryUnlockLevel(pendingUnlock, 0, false);
            analytics.trackEvent("unlock_ad");
            waitingForAd = true;
        }
    }

    @Override
    public void onDismissed() {
        // pendingUnlock is not cleared here; only waitingForAd stops a second open.
        if (pendingUnlock != null && waitingForAd) {
            waitingForAd = false;
            openLevel((String) pendingUnlock.a, (String) pendingUnlock.b, false);
        }
        adHelper.removeListener(this);
        adHelper.setDismissListener(null);
    }

    @Override
    public void onAdDismissed() {

    }

    public void showPrizeDialog() {
        // Kept in unlockDialog so G0 dismisses it too.
        unlockDialog = new androidx.appcompat.app.c_2.a_2(r())
                    .g(R.string.dialog_prize_get_text)
                    .j(android.R.string.ok, (dialog, which) -> onPrizeDismissed(dialog, which))
                    .d(true)
                    .r();
    }

    private void onPrizeDismissed(DialogInterface dialog, int which) {
        dialog.dismiss();
        unlockDialog = null;
    }

    private void openLevel(String category, String name, boolean solved) {
        I1(PlayActivity.Companion.newIntent(l(), category, name, solved));
        // Unregistering and clearing waitingForAd stop a later ad dismissal from opening a level
        // again.
        adHelper.removeListener(this);
        adHelper.setDismissListener(null);
        waitingForAd = false;
    }

    @Override
    public void onClick(View v) {
        if (recyclerView != null) {
            int itemPosition = recyclerView.getChildAdapterPosition(v);
            // While the tooltip is up, only position 1 reacts; any accepted click dismisses the
            // tooltip.
            if (itemPosition != RecyclerView.NO_POSITION && (!tooltipShown || itemPosition == 1)) {
                LevelInfo level = (LevelInfo) adapter.getLevel(itemPosition);
                // An activated item is locked and needs unlocking first.
                if (v.isActivated()) {
                    showUnlockDialog(level);
                } else {
                    openLevel(level.getCategory(), level.getFile(), level.getSolvedInCloud());
                }
                tooltipShown = false;
                if (hintTooltip != null) {
                    hintTooltip.dismiss();
                    hintTooltip = null;
                }
            }
        }
    }

    @Override
    public void q0(Bundle savedInstanceState) {
        super.q0(savedInstanceState);
        App app = (App) r().getApplicationContext();
        app.getAppComponent()
                .inject(this);
        // Saved state takes priority over the arguments.
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getString("key_type");
            haveLock = savedInstanceState.getBoolean("key_have_lock");
            String unlockCategory = savedInstanceState.getString("cat");
            String unlockFile = savedInstanceState.getString("file");
            if (AppUtils.isNotEmptyString(unlockCategory) && AppUtils.isNotEmptyString(unlockFile)) {
                pendingUnlock = new d0.e_2(unlockCategory, unlockFile);
            }
        } else {
            Bundle arguments = p();
            if (arguments != null) {
                categoryId = arguments.getString("key_type");
                haveLock = arguments.getBoolean("key_have_lock");
            }
        }
        // columnCount must be set here, before u0 uses it for the layout manager, span lookup and
        // decoration.
        int orientation = M().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columnCount = M().getInteger(R.integer.lvls_columns_count_land);
        } else {
            columnCount = M().getInteger(R.integer.lvls_columns_count);
        }
        adapter = new LevelListAdapter(levels, this, settings);
    }

    public void loadLevelsPage() {

        // Nothing loads before the view exists or after x0 cleared it.
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The spinner stays visible when no category is set yet.
        if (AppUtils.isEmptyString(categoryId)) {
            return;
        }
        // The list is hidden only for the first load, so a reload keeps current items on screen.
        if (levels.size() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
        // Cancels any earlier load so an older result cannot overwrite a newer one.
        loadSubscription.e();
        loadSubscription = (be.c_2) loadLevels(categoryId, haveLock, settings.getForwardLevel())
                .y(ve.a_2.c())
                .r(ae.a_2.a())
                .z(new te.a_2() {
                    @Override
                    public void b() {  }

                    @Override
                    public void onError(Throwable exception) {
                        bh.a_2.b(exception);

                        // On error the spinner is hidden and the list shown, whatever it held
                        // before.
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void c(Object model) {
                        LoadLevelData levels = (LoadLevelData) model;
                        onLevelsLoaded(levels);

                    }

                    public void onLevelsLoaded(LoadLevelData loadLevelData) {
                        int firstUnsolvedPos = loadLevelData.getFirstUnsolvedIndex();
                        List levels = loadLevelData.getData();
                        progressKey = LevelHelper.INSTANCE.describeSolved(categoryId, levels);
                        showLevelList(levels, firstUnsolvedPos, loadLevelData.isAllSolved());

                        if (levels.isEmpty()) {
                            bh.a_2.d("empty level data %s", categoryId);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void setCategory(DbCategory category) {
        categoryId = category.id;
        haveLock = category.haveLock;
        // Old levels are cleared first so the previous category does not show while the new one
        // loads.
        levels.clear();
        if (adapter != null) {
            adapter.clearGridCache();
            adapter.notifyDataSetChanged();
        }
        loadLevelsPage();
    }

    @Override
    public View u0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_level, container, false);
        recyclerView = view.findViewById(android.R.id.list);
        progressBar = view.findViewById(R.id.pbLoading);
        emptyView = view.findViewById(R.id.empty_view);

        if (PrefsGameSettings.getStoredTheme() == 1) {
            view.setBackgroundColor(Color.DKGRAY);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.g_2());
        layoutManager =
                new GridLayoutManager(l(), columnCount) {
                    @Override
                    public boolean canScrollVertically() {
                         // Scrolling is blocked while the hint tooltip is shown.
                         return !tooltipShown;
                    }
                };
        layoutManager.V(true);
        layoutManager.v0(new GridLayoutManager.c_2() {
            @Override
            public int f(int position) {
                int spanCount = 1;
                switch (adapter.getItemViewType(position)) {
                    // View types 3 and 4 take the whole row; with 3 columns they span 3, every
                    // other item spans 1.
                    case 3:
                    case 4:
                        spanCount = columnCount;
                        break;
                }
                return spanCount;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SelectLevelFragment.GridSpacingDecoration(AppUtils.dpToPx(60), columnCount));
        adapter.setShowStars(remoteConfig.isShowStars());

        // The locked item shows for classic categories until the generator is enabled.
        if (CategoryMigrations.isClassicCategory(categoryId) && !cloudState.isGeneratorEnabled()) {
            adapter.setLockedItemVisible(true);
        }

        if (settings.isFirstPlay() && remoteConfig.isTooltipOnLayoutEnabled() && remoteConfig.isHintTooltipEnabled()) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (showHintTooltip()) {
                        // The listener is removed only after the tooltip was actually shown, so it
                        // retries on each layout pass until then.
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void x0() {
        loadSubscription.e();
        super.x0();
        // Clearing view references makes loadLevelsPage and showLevelList skip their UI work until
        // a new view exists.
        recyclerView = null;
        progressBar = null;
        emptyView = null;
        layoutManager = null;
    }

    @Override
    public void y0() {
        super.y0();
    }

    // Adds bottom spacing to the items of the last row
    private static class GridSpacingDecoration extends RecyclerView.o_2 {
        private int spacing;
        private int spanCount;

        public GridSpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.b0_2 state) {
            int itemCount = parent.getAdapter().getItemCount();
            // Counts one item fewer than the adapter holds. Example: 10 items and 3 columns give
            // ceil(9 / 3) = 3 rows, so positions above 6, that is 7 to 9, get the spacing.
            int rows = (int) Math.ceil((itemCount - 1) / (double) spanCount);

            if (parent.getChildAdapterPosition(view) > (rows - 1) * spanCount) {
                outRect.bottom = spacing;
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
