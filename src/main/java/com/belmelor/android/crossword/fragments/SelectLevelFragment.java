/*
 * Shows the levels of one category in a grid RecyclerView and lets the user open a level, or
 * unlock a locked one with hints or a rewarded ad. onCreate takes the category and haveLock from
 * saved state or from arguments. onResume, setUserVisibleHint and setCategory all call
 * loadLevelsPage. That method loads, marks and sorts level infos on the io scheduler, combines
 * them with the database score stream and the hide-solved setting, and hands each result to
 * showLevelList on the main thread. Unlocks write to the database off the main thread, and the ad
 * path keeps pendingUnlock across ad callbacks and saved state. onPause and onDestroyView dispose
 * work, close dialogs and drop view references.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import ads.AppUtils;
import ads.CategoryMigrations;
import ads.GpgPrefs;
import ads.LevelLoader;
import ads.LevelHelper;
import ads.LoadLevelData;
import ads.PrefsGameSettings;

import analytics.TrackerHub;

import app.billing.RemoteConfig;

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

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SelectLevelFragment extends Fragment implements View.OnClickListener, AdManager.AdListener, AdManager.AdDismissListener {

    /**
     * The adapter is built over this same list in onCreate, so it must be changed in place and never
     * reassigned.
     */
    private List levels = new ArrayList<>();

    /**
     * Filled by the app component's inject call in onCreate, so none of these may be used before
     * that call.
     */
    CrossDatabase db;

    PrefsGameSettings settings;

    GpgPrefs cloudState;

    TrackerHub analytics;
    RemoteConfig remoteConfig;
    AdManager adHelper;

    /**
     * Default only; onCreate replaces it from resources by orientation.
     */
    int columnCount = 3;

    /**
     * loadLevelsPage does nothing while this is empty; it is set from saved state, arguments or
     * setCategory.
     */
    private String categoryId = "";
    private boolean haveLock;
    /**
     * Set by onAdShown and cleared by onDismissed or openLevel, so a dismissal opens the level
     * only after the ad was actually shown.
     */
    private boolean waitingForAd;

    /**
     * Both start already disposed, so the dispose calls before the first subscription need no null
     * check.
     */
    private Disposable loadSubscription = Disposables.disposed();
    private Disposable unlockSubscription = Disposables.disposed();

    /**
     * Captured in onPause and written out by onSaveInstanceState.
     */
    private Parcelable layoutManagerState;
    /**
     * Set in onViewStateRestored and used once by showLevelList after data arrives, then cleared.
     */
    private Bundle savedBundle;

    private GridLayoutManager layoutManager;
    private LevelListAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View emptyView;
    private AlertDialog unlockDialog;
    private AlertDialog pendingDialog;
    private Tooltip hintTooltip;
    /**
     * While true, the grid cannot scroll and onClick accepts only adapter position 1.
     */
    private boolean tooltipShown = false;
    /**
     * Holds category as first and file as second, the level to unlock after a rewarded ad.
     */
    private Pair pendingUnlock;

    /**
     * Recomputed on every load and sent with each unlock report.
     */
    private String progressKey = "";

    /**
     * The hint cost comes from remote config. The theme accent color is used unless the category
     * has its own color. Both dialog kinds get the same hint action; failures such as a detached
     * fragment in requireActivity are only logged.
     */
    private void showUnlockDialog(LevelInfo level) {
        int hintsCost = remoteConfig.getUnlockHintCost();
        final Pair unlockRef = new Pair(level.getCategory(), level.getFile());
        try {
            FragmentActivity activity = requireActivity();
            int accentColor =
                    AppUtils.getThemeColor(activity, R.attr.colorAccent);
            Integer categoryColor = CategoryMigrations.getCategoryColor(categoryId);
            if (categoryColor != null) {
                accentColor = categoryColor;
            }
            // Spends the full hint cost and asks to open the level once the unlock finishes.
            Function0<Unit> unlockAction = () -> {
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
                            // open; it also survives onSaveInstanceState/onCreate.
                            pendingUnlock = unlockRef;
                            // The ad callbacks reach this fragment only while it is registered
                            // here; openLevel and onDismissed unregister it.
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
            Logger.error(e);
        }
    }

    /**
     * combineLatest pairs the fixed level list with the latest scores and hide-solved value, so
     * each new score or setting change re-merges and re-runs unlockLevels on the same list.
     */
    private Observable combineLevels(String categoryId, boolean haveLock, List levels) {
        Observable scoresResult = db.observeScores().toObservable();
        Observable hideSolvedSetting = settings.getHideSolvedObservable();
        return Observable.combineLatest(Observable.just(levels),
                scoresResult,
                hideSolvedSetting,
                (levelInfos, dbScores, hideSolved) -> {
                    List mergedData = UnlockDialogs.INSTANCE.mergeLevelScores(categoryId, (List) levelInfos, (List) dbScores);
                    // Lock state comes from merged scores, the hide-solved setting and haveLock of
                    // this category.
                    return LevelHelper.INSTANCE.unlockLevels(mergedData, (Boolean) hideSolved, haveLock);
                });
    }

    /**
     * Loading and sorting run in the callable, so with subscribeOn(io) they stay off the main
     * thread; the flatMap then keeps emitting for every score or setting change.
     */
    private Observable loadLevels(final String category, final boolean haveLock, final Pair forwardLevel) {
        return Single.fromCallable(() -> {

                          Logger.debug("start loading levels %s", category);
                          long start = System.currentTimeMillis();

                          Map levels = LevelLoader.loadLevelInfos(category);
                          final List data = new ArrayList(levels.values());
                          // A forward level named "<category>_<file>" marks its solved level with a prize
                          if (forwardLevel != null && forwardLevel.first != null) {
                              String[] nameParts = ((String) forwardLevel.first).split("_");
                              if (nameParts.length == 2 && category.equals(nameParts[0])) {
                                  if (nameParts[1] != null) {
                                      for (int p = 0, size = data.size(); p < size; p++) {
                                          LevelInfo level = (LevelInfo) data.get(p);
                                          if (level.isSolved() && nameParts[1].equals(level.getFile())) {
                                              level.setHasPrize(true);
                                              break;
                                          }
                                      }
                                  }
                              }
                          }
                          // Sorting comes after the prize flag; it changes only order, not the
                          // flag.
                          Collections.sort(data, new CategoryMigrations.LevelComparator(category));
                          Logger.debug("end loading levels %s", System.currentTimeMillis() - start);
                          return data;
                      }
                ).flatMapObservable(levels -> combineLevels(category, haveLock, (List) levels)
                      );
    }

    private void playIfVisible(boolean needPlay, Pair level) {
        // The level opens only when both needPlay and isResumed() hold.
        if (isResumed() && (needPlay)) {
            openLevel((String) level.first, (String) level.second, false);
        }
    }

    /**
     * Runs on the io scheduler. The full name uses the fragment's categoryId, not the category
     * stored in unlockRef. With the ad path's cost of 0 the hint count is unchanged. The
     * zero-hints event fires only when the count is exactly 0 afterwards.
     */
    private void unlockLevel(Pair unlockRef, int hintsCost) {
        String fullName = Level.Companion.getFullName(categoryId, (String) unlockRef.second);
        db.makeUnlocked(fullName);
        settings.addHints(-hintsCost);
        analytics.reportUnlock(fullName, progressKey);
        if (settings.getHintsCount() == 0) {
            analytics.onHintsZero(null);
        }
    }

    private void tryUnlockLevel(Pair unlockRef, int hintsCost, boolean needPlay) {
        // A cost of 0 passes whenever the count is not negative. Disposing the previous unlock
        // means a pending earlier unlock never reaches playIfVisible.
        if (settings.getHintsCount() >= hintsCost) {
            unlockSubscription.dispose();
            unlockSubscription = Completable.fromAction(() -> unlockLevel(unlockRef, hintsCost)
                 ).subscribeOn(Schedulers.io()
                 ).observeOn(AndroidSchedulers.mainThread()
                 ).subscribe(() -> playIfVisible(needPlay, unlockRef));
        } else {
            // getString needs an attached fragment.
            App.showToast(getActivity(), getString(R.string.toast_not_enough_hints));
        }
    }

    /**
     * Updates the shared list in place so the adapter sees it. The view work runs only while
     * progressBar is non-null, that is between onCreateView and onDestroyView. The footer shows
     * only for a non-empty, fully solved list.
     */
    private void showLevelList(List levels, int firstUnsolvedPos, boolean allSolved) {
        this.levels.clear();
        this.levels.addAll(levels);

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);

            adapter.setFooterVisible(!levels.isEmpty() && allSolved);
            adapter.notifyDataSetChanged();
            adapter.setLockedItemVisible(!cloudState.isOnline()
                                         && CategoryMigrations.isClassicCategory(categoryId));

            if (AppUtils.isNotEmptyCollection(levels)) {
                // A restored scroll position wins over jumping to the first unsolved level;
                // clearing savedBundle makes later loads scroll instead.
                if (savedBundle != null) {
                    restoreLayoutState(savedBundle);
                    savedBundle = null;
                } else if (firstUnsolvedPos >= 0) {
                    recyclerView.post(() -> scrollToItem(firstUnsolvedPos));
                }
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // Runs with or without a view: once every classic level is solved while offline, online
        // mode is enabled and the locked item is hidden.
        if (allSolved && !cloudState.isOnline() && CategoryMigrations.isClassicCategory(categoryId)) {
            cloudState.enableOnline();
            analytics.trackEvent("online_unlocked");
            adapter.setLockedItemVisible(false);
        }
    }

    private void scrollToItem(int firstUnsolvedPos) {
        // Scrolls only while the list is still at its top, so a position the user already scrolled
        // to is kept.
        if (recyclerView != null && recyclerView.computeVerticalScrollOffset() == 0) {
            recyclerView.scrollToPosition(firstUnsolvedPos + 2);
        }
    }

    private void restoreLayoutState(Bundle state) {
        if (state != null) {
            // Key must match the one written in onSaveInstanceState.
            Parcelable savedState = state.getParcelable("EXTRAS_LAYOUT_MANAGER_STATE");
            if (savedState != null) {
                if (layoutManager != null) {
                    layoutManager.onRestoreInstanceState(savedState);
                }
            }
        }
    }

    /**
     * Anchors to the view at adapter position 1. It returns false while that view is not laid out
     * yet, so the layout listener in onCreateView keeps retrying.
     */
    private boolean showHintTooltip() {
        FragmentActivity activity = getActivity();
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(1);
        if (!remoteConfig.isHintTooltipEnabled() || holder == null || activity == null || holder.itemView == null) return false;

        hintTooltip = new Tooltip(activity, settings, analytics);
        hintTooltip.show(holder.itemView);
        tooltipShown = true;
        return true;
    }

    // Stops pending work, closes dialogs and keeps the list position
    @Override
    public void onPause() {
        super.onPause();
        // Loads and unlocks are dropped here; onResume starts a fresh load.
        loadSubscription.dispose();
        unlockSubscription.dispose();
        if (unlockDialog != null) {
            unlockDialog.dismiss();
            unlockDialog = null;
        }
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
        if (recyclerView != null) {
            // Stored here and written out by onSaveInstanceState.
            layoutManagerState = recyclerView.getLayoutManager().onSaveInstanceState();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("setUserVisibleHint %s %s", categoryId, isVisibleToUser);
        if (categoryId != null && adapter != null) {
            if (isVisibleToUser) {
                loadLevelsPage();
            } else {
                loadSubscription.dispose();
                levels.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadLevelsPage();
    }

    // Saves the list position, the category and a level waiting to be unlocked
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (layoutManagerState != null) {
            outState.putParcelable("EXTRAS_LAYOUT_MANAGER_STATE", layoutManagerState);
        }
        outState.putBoolean("key_have_lock", haveLock);
        outState.putString("key_type", categoryId);
        if (pendingUnlock != null) {
            // Read back in onCreate only when both category and file are non-empty.
            outState.putString("cat", (String) pendingUnlock.first);
            outState.putString("file", (String) pendingUnlock.second);
        }
        Logger.debug("onSaveInstanceState %s", toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Kept because the adapter is empty at this point; showLevelList restores the position
        // once data arrives.
        savedBundle = savedInstanceState;
    }

    @Override
    public void onAdShown(int placeId) {
        // Unlocks at no hint cost without opening (needPlay false); onDismissed opens the level
        // after the ad closes.
        if (pendingUnlock != null) {
            tryUnlockLevel(pendingUnlock, 0, false);
            analytics.trackEvent("unlock_ad");
            waitingForAd = true;
        }
    }

    @Override
    public void onDismissed() {
        // The listeners are removed whether or not the level was opened, so later ads don't reach
        // this fragment.
        if (pendingUnlock != null && waitingForAd) {
            waitingForAd = false;
            openLevel((String) pendingUnlock.first, (String) pendingUnlock.second, false);
        }
        adHelper.removeListener(this);
        adHelper.setDismissListener(null);
    }

    @Override
    public void onAdDismissed() {

    }

    public void showPrizeDialog() {
        // Kept in unlockDialog so onPause dismisses it too.
        unlockDialog = new AlertDialog.Builder(getContext())
                    .setMessage(R.string.dialog_prize_get_text)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> onPrizeDismissed(dialog, which))
                    .setCancelable(true)
                    .show();
    }

    private void onPrizeDismissed(DialogInterface dialog, int which) {
        dialog.dismiss();
        unlockDialog = null;
    }

    /**
     * Unregistering and resetting waitingForAd here stops a later ad dismissal from opening a
     * level again.
     */
    private void openLevel(String category, String name, boolean solved) {
        startActivity(PlayActivity.Companion.createIntent(getActivity(), category, name, solved));
        adHelper.removeListener(this);
        adHelper.setDismissListener(null);
        waitingForAd = false;
    }

    @Override
    public void onClick(View v) {
        if (recyclerView != null) {
            // NO_POSITION means the view has no adapter position, and the click is ignored.
            int itemPosition = recyclerView.getChildAdapterPosition(v);
            if (itemPosition != RecyclerView.NO_POSITION && (!tooltipShown || itemPosition == 1)) {
                LevelInfo level = adapter.getLevel(itemPosition);
                // An activated item view leads to the unlock dialog; any other opens directly with
                // its solved-in-cloud flag.
                if (v.isActivated()) {
                    showUnlockDialog(level);
                } else {
                    openLevel(level.getCategory(), level.getFile(), level.getSolvedInCloud());
                }
                // Any accepted click closes the tooltip and lets the grid scroll again.
                tooltipShown = false;
                if (hintTooltip != null) {
                    hintTooltip.dismiss();
                    hintTooltip = null;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, since the adapter below needs settings.
        App app = (App) getContext().getApplicationContext();
        app.getAppComponent()
                .inject(this);
        // Saved state wins over arguments. A pending unlock is restored only when both category
        // and file are non-empty.
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getString("key_type");
            haveLock = savedInstanceState.getBoolean("key_have_lock");
            String unlockCategory = savedInstanceState.getString("cat");
            String unlockFile = savedInstanceState.getString("file");
            if (AppUtils.isNotEmptyString(unlockCategory) && AppUtils.isNotEmptyString(unlockFile)) {
                pendingUnlock = new Pair(unlockCategory, unlockFile);
            }
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                categoryId = arguments.getString("key_type");
                haveLock = arguments.getBoolean("key_have_lock");
            }
        }
        // columnCount must be set here, before onCreateView uses it for the layout manager, span lookup and
        // decoration.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columnCount = getResources().getInteger(R.integer.lvls_columns_count_land);
        } else {
            columnCount = getResources().getInteger(R.integer.lvls_columns_count);
        }
        // The adapter wraps the levels field itself, which is why that list is only changed in
        // place.
        adapter = new LevelListAdapter(levels, this, settings);
    }

    public void loadLevelsPage() {

        // Nothing loads before the view exists or after onDestroyView cleared it.
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // With no category the progress bar stays visible and nothing loads.
        if (AppUtils.isEmptyString(categoryId)) {
            return;
        }
        // The list is hidden only when empty, so a reload keeps the old items visible until new
        // data comes.
        if (levels.size() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
        // Only the latest load may deliver results.
        loadSubscription.dispose();
        // subscribeWith returns the given observer, which is itself the Disposable.
        loadSubscription = (Disposable) loadLevels(categoryId, haveLock, settings.getForwardLevel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onComplete() {  }

                    @Override
                    public void onError(Throwable exception) {
                        Logger.error(exception);

                        // On error the spinner is hidden and the list shown with whatever it held.
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(Object model) {
                        LoadLevelData levelData = (LoadLevelData) model;
                        onLevelsLoaded(levelData);

                    }

                    // Called for each emission, so a score or setting change redraws the list and
                    // recomputes progressKey.
                    public void onLevelsLoaded(LoadLevelData loadLevelData) {
                        int firstUnsolvedPos = loadLevelData.getFirstUnSolvedLvl();
                        List levels = loadLevelData.getData();
                        progressKey = LevelHelper.INSTANCE.describeSolved(categoryId, levels);
                        showLevelList(levels, firstUnsolvedPos, loadLevelData.getAllSolved());

                        if (levels.isEmpty()) {
                            Logger.logWarning("empty level data %s", categoryId);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void setCategory(DbCategory category) {
        // The list and grid cache are cleared before reloading, so items of the old category are
        // not shown under the new one.
        categoryId = category.id;
        haveLock = category.haveLock;
        levels.clear();
        if (adapter != null) {
            adapter.clearGridCache();
            adapter.notifyDataSetChanged();
        }
        loadLevelsPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Vertical scrolling is blocked while the hint tooltip is shown.
        layoutManager =
                new GridLayoutManager(getActivity(), columnCount) {
                    @Override
                    public boolean canScrollVertically() {
                         return !tooltipShown;
                    }
                };
        layoutManager.setItemPrefetchEnabled(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = 1;
                // View types 3 and 4 take the whole row; every other type takes one cell. With
                // columnCount 3, a type 3 item spans all 3 cells.
                switch (adapter.getItemViewType(position)) {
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
        // Gives the items of the last row a bottom space of 60 dp.
        recyclerView.addItemDecoration(new SelectLevelFragment.GridSpacingDecoration(AppUtils.dpToPx(60), columnCount));
        adapter.setShowStars(remoteConfig.isShowStars());

        // Classic categories show the locked item while the generator is disabled.
        if (CategoryMigrations.isClassicCategory(categoryId) && !cloudState.isGeneratorEnabled()) {
            adapter.setLockedItemVisible(true);
        }

        if (settings.isFirstPlay() && remoteConfig.isTooltipOnLayoutEnabled() && remoteConfig.isHintTooltipEnabled()) {
            // Retries on every layout pass until showHintTooltip succeeds, then removes itself so
            // the tooltip shows once.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (showHintTooltip()) {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing first means no load result reaches the view fields after they are nulled
        // below.
        loadSubscription.dispose();
        super.onDestroyView();
        recyclerView = null;
        progressBar = null;
        emptyView = null;
        layoutManager = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Adds bottom spacing to the items of the last row
    private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Bottom offset in pixels and the grid column count.
         */
        private int spacing;
        private int spanCount;

        public GridSpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemCount = parent.getAdapter().getItemCount();
            int rows = (int) Math.ceil((itemCount - 1) / (double) spanCount);

            if (parent.getChildAdapterPosition(view) > (rows - 1) * spanCount) {
                outRect.bottom = spacing;
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
