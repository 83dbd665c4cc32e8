/*
 * Game controller for the layout whose word lists are on side panes of a DrawerLayout. After the
 * base class builds the across and down adapters, clicks on list items are resolved to a Word and
 * selected in the grid. Clicks on the pane buttons act on the drawer and log a stats event. While
 * either drawer side reports true, saveProgress returns early; otherwise it defers to
 * GameController.
 */
package com.belmelor.android.crossword.play;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.view.GridWordView;

public class LandGameController extends GameController {

    DrawerLayout mDrawerLayout;

    public LandGameController(PlayActivity activity, GridWordView gridView, String category) {
        super(activity, gridView, category);
    }

    /**
     * Listeners are attached after super.showWordLists, because that call is what makes
     * acrossAdapter and downAdapter available here.
     */
    @Override
    void showWordLists(Level level) {
        super.showWordLists(level);
        acrossAdapter.setOnItemClickListener(leftListClickListener);
        downAdapter.setOnItemClickListener(rightListClickListener);
    }

    /**
     * The clicked row's position comes from mListLeft. Only a positive position is looked up in
     * acrossAdapter, and the Word found is then selected in gridView.
     */
    private View.OnClickListener leftListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = mListLeft.e(view);
            if (pos > 0) {
                Word w = acrossAdapter.getWord(pos);
                mDrawerLayout.a(Gravity.LEFT);
                gridView.selectWord(w);
            }
        }
    };

    /**
     * Mirrors the left listener, using mListRight, downAdapter and the RIGHT drawer gravity.
     */
    private View.OnClickListener rightListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = mListRight.e(view);
            if (pos > 0) {
                Word w = downAdapter.getWord(pos);
                mDrawerLayout.a(Gravity.RIGHT);
                gridView.selectWord(w);
            }
        }
    };

    /**
     * The "left" event is logged on every click, whatever the drawer does.
     */
    public void onLeftBtnClick(View view) {
        mDrawerLayout.g(Gravity.LEFT);
        statsTracker.trackEvent("left");
    }

    public void onRightBtnClick(View view) {
        mDrawerLayout.g(Gravity.RIGHT);
        statsTracker.trackEvent("right");
    }

    // An open drawer is closed first; only otherwise the controller's default handling runs.
    @Override
    public boolean saveProgress() {
        if (mDrawerLayout.e(Gravity.LEFT)) {
            mDrawerLayout.a(Gravity.LEFT);
            return true;
        } else if (mDrawerLayout.e(Gravity.RIGHT)) {
            mDrawerLayout.a(Gravity.RIGHT);
            return true;
        } else {
            return super.saveProgress();
        }
    }
}
