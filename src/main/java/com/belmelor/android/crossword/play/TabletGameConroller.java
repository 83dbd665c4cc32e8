/*
 * Game controller for the layout where both word lists sit beside the grid as collapsible panes.
 * Each pane button's selected state records whether its list is open, and it starts selected. A
 * click animates the list's width to 0 or to side_words_width, then flips that state. When a level
 * is solved, or when a level that is already solved gets loaded, every open pane collapses. Clicks
 * on list items select the matching Word in the grid.
 */
package com.belmelor.android.crossword.play;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.recyclerview.widget.RecyclerView;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.data.LevelStatus;
import com.belmelor.android.crossword.view.GridWordView;

public class TabletGameConroller extends GameController {
    View mBntLeft;
    View mBntRight;

    /**
     * mBntLeft and mBntRight must already be non-null here. Marking them selected means the first
     * click on either one collapses its pane.
     */
    public TabletGameConroller(PlayActivity activity, GridWordView gridView, String category) {
        super(activity, gridView, category);
        mBntLeft.setSelected(true);
        mBntRight.setSelected(true);

    }

    /**
     * Animates every pane whose button is currently selected down to width 0. Each such
     * button is then unselected.
     */
    private void setupKeyboardListener() {
        // This guard matters because animatePane would widen a pane whose button is unselected;
        // without it, an already collapsed list would open again.
        if (mBntLeft.isSelected()) {
            animatePane(mBntLeft, mListLeft);
            mBntLeft.setSelected(false);
        }
        if (mBntRight.isSelected()) {
            animatePane(mBntRight, mListRight);
            mBntRight.setSelected(false);
        }
    }

    @Override
    public void onLevelSolved(Level level) {
        super.onLevelSolved(level);
        setupKeyboardListener();
    }

    @Override
    void showWordLists(Level level) {
        super.showWordLists(level);
        acrossAdapter.setOnItemClickListener(leftListClickListener);
        downAdapter.setOnItemClickListener(rightListClickListener);
    }

    /**
     * Only a positive position from mListLeft is used to fetch a Word from acrossAdapter. That
     * Word is selected in gridView, and no pane changes.
     */
    private View.OnClickListener leftListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = mListLeft.e(view);
            if (pos > 0) {

                Word w = acrossAdapter.getWord(pos);
                gridView.selectWord(w);
            }
        }
    };

    private View.OnClickListener rightListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = mListRight.e(view);
            if (pos > 0) {
                Word w = downAdapter.getWord(pos);
                gridView.selectWord(w);
            }
        }
    };

    /**
     * animatePane reads the selected state before it is toggled, so the order matters. A selected
     * button collapses the list to 0 and becomes unselected; the next click expands the list and
     * selects the button again.
     */
    public void onLeftBtnClick(View view) {
        animatePane(view, mListLeft);
        view.setSelected(!view.isSelected());
        view.requestLayout();
        statsTracker.trackEvent("left");
    }

    public void onRightBtnClick(View view) {
        animatePane(view, mListRight);
        view.setSelected(!view.isSelected());
        view.requestLayout();
        statsTracker.trackEvent("right");
    }

    /**
     * A level loaded already solved collapses its panes, just as onLevelSolved does for a level
     * solved during play.
     */
    @Override
    public void onLevelLoaded(LevelStatus levelStatus) {
        super.onLevelLoaded(levelStatus);
        if (levelStatus.getLevel().isSolved)
            setupKeyboardListener();
    }

    // A selected pane button collapses its word list, otherwise the list expands to the side width.
    private void animatePane(View view, RecyclerView paneView) {
        // For example, if the button is unselected and the list is 0 wide, the target is the
        // side_words_width dimension in pixels, reached over 300 ms.
        int width = view.isSelected() ? 0 : (int) view.getResources().getDimensionPixelSize(R.dimen.side_words_width);
        Animation a = new WidthAnimation(paneView, width);
        a.setDuration(300);
        paneView.startAnimation(a);
    }

    /**
     * Resizes a view by rewriting its layout width on every animation frame. startWidth is read
     * once, at construction time, so the animation runs from the width the view had when it was
     * created.
     */
    static class WidthAnimation extends Animation {
        final int startWidth;
        final int targetWidth;
        View animatedView;
        public WidthAnimation(View layout, int targetWidth) {
            this.animatedView = layout;
            this.targetWidth = targetWidth;
            startWidth = (int) animatedView.getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The width is interpolated linearly. With start 200, target 0 and interpolatedTime
            // 0.25, the new width is 200 + (0 − 200) × 0.25 = 150.
            int newWidth = (int) (startWidth + (targetWidth - startWidth) * interpolatedTime);
            animatedView.getLayoutParams().width = newWidth;
            animatedView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        /**
         * Returning true tells the animation framework that this animation changes the view's
         * bounds, as the frame-by-frame resize does.
         */
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
