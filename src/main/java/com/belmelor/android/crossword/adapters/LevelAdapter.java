/*
 * Shows a list of LevelInfo entries in a RecyclerView as up to three row kinds: an optional filter
 * header at position 0, one card per level, and an optional extra card after the last level.
 * getLevel, b(int) and a() all do position arithmetic from hasHeader and hasExtraItem, so they
 * must stay consistent with each other. Level cards are filled by ViewHolder.bindLevel. The extra
 * card reuses the same ViewHolder with a fixed look, and clicks on cards go to the fragment. The
 * header's spinner reads and writes the puzzle filter flag in Settings.
 */
package com.belmelor.android.crossword.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import c.b.a.k_2;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.fragments.SelectLevelFragment;
import com.belmelor.android.crossword.utils.Settings;
import com.belmelor.android.crossword.view.LevelPreviewView;
import com.belmelor.android.crossword.view.SquareProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import l.a.a_2;

public class LevelAdapter extends RecyclerView.g_2<RecyclerView.d0> {
    private final List<LevelInfo> levels;
    private final SelectLevelFragment fragment;
    private final k_2 requestManager;
    private Settings userData;
    private final int padding;
    private final int paddingBig;
    private boolean showStars = true;
    /**
     * Static, so the count runs across every LevelAdapter instance, and each new ViewHolder takes
     * the current value as its tag.
     */
    private static int viewHolderCount = 0;
    /**
     * Shared by every LevelPreviewView created in b(ViewGroup, int); clearCache empties it for all
     * of them at once.
     */
    private Map<String, boolean[][]> gridCache = new HashMap<>();
    private boolean hasExtraItem = false;
    public boolean hasHeader  = true;

    public LevelAdapter(List<LevelInfo> levels, SelectLevelFragment fragment, Settings userData) {
        this.levels = levels;
        this.fragment = fragment;
        this.userData = userData;
        padding = (int) fragment.H().getDimension(R.dimen.grid_item_level_image_padding);
        paddingBig = (int) fragment.H().getDimension(R.dimen.grid_item_level_image_padding_big);
        requestManager = c.b.a.c_2.a(fragment);
    }

    /**
     * Turns an adapter position into a list index. With the header shown, position 1 is levels[0],
     * so position 0 must not be passed while hasHeader is true.
     */
    public LevelInfo getLevel(int i) {
        return hasHeader ? levels.get(i - 1) : levels.get(i);
    }

    public void setHasExtraItem(boolean val) {
        this.hasExtraItem = val;
        c();
    }

    /**
     * Padding is read only when cards are created, but bindLevel reads the flag at each bind, so
     * holders made earlier keep their old padding.
     */
    public void setShowStars(boolean showStars) {
        this.showStars = showStars;
    }

    // 3: filter header, 2: extra item after the last level, 1: level
    @Override
    public int b(int position) {
        if (position == 0 && hasHeader) return 3;
        // && binds tighter than ||, so this reads as: extra item enabled, and either (header and
        // position n+1) or (no header and position n). With 5 levels and a header, position 6 is
        // the extra card.
        if (hasExtraItem && (hasHeader && position == (levels.size() + 1) || !hasHeader && position == (levels.size()))) {
            return 2;
        }
        return 1;
    }

    @Override
    public void d(RecyclerView.d0 holder) {
        super.d(holder);
        // The image is emptied so that a reused holder does not show the previous level before its
        // next bind.
        if (holder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) holder;
            requestManager.a(vh.levelImage);
            if (vh.levelImage instanceof ImageView) {
                ((ImageView) vh.levelImage).setImageDrawable(null);
            } else if (vh.levelImage instanceof LevelPreviewView) {
                ((LevelPreviewView) vh.levelImage).setLevel(null);
            }
            a_2.a("ViewHolder Recycled %s", vh.viewHolderTag);
        }
    }

    @Override
    public int a() {
        // The extra item is counted only when there are levels. For example, 5 levels with extra
        // item and header give 7 rows (header 0, levels 1-5, extra 6), while 0 levels with a
        // header give 1.
        int n = levels.size();
        if (n > 0) {
            n += hasExtraItem ? 1 : 0;
        }
        if (hasHeader) n++;
        return n;
    }

    @Override
    public RecyclerView.d0 b(ViewGroup parent, int viewType) {
        RecyclerView.d0 holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 3) {
            View header = inflater.inflate(R.layout.header_puzzles_filter, parent, false);
            FilterHolder h = new FilterHolder(header);
            // Choices come from R.array.spinner_puzzle_filter; any choice but the first turns the
            // puzzle filter on.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(header.getContext(), R.array.spinner_puzzle_filter, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            h.spinner.setAdapter(adapter);
            h.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    userData.setPuzzleFilterOn(i != 0);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            holder = h;
        } else {
            CardView card = (CardView) inflater.inflate(R.layout.grid_item_level, parent, false);
            // Only level cards with stars get the larger bottom padding paddingBig; extra cards
            // and star-less levels keep the layout's own padding.
            if (viewType == 1 && showStars) {
                View imageHolder = card.findViewById(R.id.levelImage);
                imageHolder.setPadding(padding, padding, padding, paddingBig);
            }
            ViewHolder h = new ViewHolder(card);
            if (h.levelImage instanceof LevelPreviewView) {
                ((LevelPreviewView) h.levelImage).setGridCache(gridCache);
            }
            holder = h;
        }
        return holder;
    }

    public void clearCache() {
        gridCache.clear();
    }

    @Override
    public void b(final RecyclerView.d0 holder, int i) {
        if (holder instanceof ViewHolder) {
            ViewHolder h = (ViewHolder) holder;
            // Level and extra rows share ViewHolder, so the row kind is recomputed from the
            // position to tell them apart.
            if (b(i) == 1) {
                h.bindLevel(getLevel(i), requestManager);
                h.a.setOnClickListener(fragment);
            } else {
                // The extra card hides the lock and progress and shows a dimmed fixed image.
                // bindLevel sets the visibility and alpha of these same views again when the
                // holder is reused for a level.
                holder.a.setOnClickListener(v -> fragment.onExtraItemClick());
                h.ivLock.setVisibility(View.GONE);
                h.progressBar.setVisibility(View.GONE);
                if (h.levelImage instanceof ImageView) {
                    ((ImageView) h.levelImage).setImageResource(R.drawable.ic_lock_question_wrapper);
                }
                h.levelImage.setAlpha(0.3f);
            }
        } else if (holder instanceof FilterHolder) {
            ((FilterHolder) holder).spinner.setSelection(this.userData.isPuzzleFilterOn() ? 1 : 0);
        }
    }

    class ViewHolder extends RecyclerView.d0 {
        SquareProgressBar progressBar;
        TextView levelName;
        View levelImage;
        View ivLock;
        ImageView ivStars;
        String viewHolderTag;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.a(this, itemView);
            viewHolderCount++;
            a_2.a("ViewHolder created %s", viewHolderCount);
            viewHolderTag = String.valueOf(viewHolderCount);
        }

        void bindLevel(LevelInfo level, k_2 requestManager) {
            // setText runs before the percentage append, so rebinding a reused holder does not
            // stack suffixes.
            levelName.setText(level.name);
            int resultPer = level.percentage;
            // A level solved in the cloud counts as fully done, whatever its local percentage.
            if (level.isSolvedInCloud()) resultPer = 100;
            boolean isSolved = resultPer == 100;
            boolean isAvailable = level.isSolvedInCloud() || level.isUnlocked();

            if (levelImage instanceof ImageView) {
                // ImageView cards pass level.url through the requestManager chain together with
                // R.mipmap.placeholder, while preview cards are given the LevelInfo itself.
                requestManager
                        .b()
                        .a(level.url)
                        .a(R.mipmap.placeholder)
                        .f()
                        .a(com.bumptech.glide.load.n.j_2.a)
                        .a((ImageView) levelImage);
            } else if (levelImage instanceof LevelPreviewView) {
                ((LevelPreviewView) levelImage).setLevel(level);
            }

            // The lock shows only when the level is neither available nor solved.
            ivLock.setVisibility(isAvailable || isSolved ? View.GONE : View.VISIBLE);
            a.setActivated(!isAvailable);
            if (isAvailable && resultPer > 0) {
                // %% yields a literal percent sign, so a percentage of 40 appends " (40%)" to the
                // name.
                levelName.append(String.format(" (%s%%)", resultPer));
            }
            progressBar.setVisibility(isAvailable && resultPer > 0 ? View.VISIBLE : View.GONE);

            progressBar.setProgress(resultPer);
            // Solved levels are dimmed to 0.6 and open unsolved ones stay at 1. Locked ones drop
            // to 0.25 for the image and 0.3 for the name.
            levelImage.setAlpha(isAvailable ? (isSolved ? 0.6f : 1f) : 0.25f);
            levelName.setAlpha(isAvailable ? (isSolved ? 0.6f : 1f) : 0.3f);

            if (showStars && isSolved) {
                ivStars.setVisibility(View.VISIBLE);
                // Any star count other than 2 or 3, including 0, shows the one-star image.
                if (level.stars == 3) {
                    ivStars.setImageResource(R.drawable.ic_3_star);
                } else if (level.stars == 2) {
                    ivStars.setImageResource(R.drawable.ic_2_star);
                } else {
                    ivStars.setImageResource(R.drawable.ic_1_star);
                }
            } else
                ivStars.setVisibility(View.GONE);
        }
    }

    static class FilterHolder extends RecyclerView.d0 {
        Spinner spinner;

        public FilterHolder(View itemView) {
            super(itemView);
            spinner = (Spinner) itemView.findViewById(R.id.spinner_filter);
        }
    }
}
