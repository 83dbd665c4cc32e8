/*
 * Drives a RecyclerView of level cards, with an optional filter header at position 0, then the
 * levels, then an optional locked prize card and an optional footer at the end. getItemCount,
 * getItemViewType and getLevel all work from the same visibility flags, so positions and view
 * types stay in step. The header's spinner writes the hide-solved preference and shows it again on
 * bind. Thumbnails are either Glide-loaded bitmaps or LevelImageView drawings that share
 * gridCache. onViewRecycled cancels loads and blanks images so reused cards never show a previous
 * level.
 */
package app.raldato

import ads.PrefsGameSettings
import ads.setVisible
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.fragments.SelectLevelFragment
import com.belmelor.android.crossword.view.LevelImageView
import com.belmelor.android.crossword.view.SquareProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import logging.Logger

class LevelListAdapter(
    private val levels: List<LevelInfo>,
    private val fragment: SelectLevelFragment,
    private val prefs: PrefsGameSettings,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Resource dimensions are read once as pixels. onCreateViewHolder uses them on star-showing
     * level cards, with the bigger value as bottom padding.
     */
    private val gridPadding = fragment.getResources().getDimension(
        R.dimen.grid_item_level_image_padding
    ).toInt()
    private val gridPaddingBig = fragment.getResources().getDimension(
        R.dimen.grid_item_level_image_padding_big
    ).toInt()
    /**
     * Glide.with(fragment) ties these image requests to the fragment's lifecycle.
     */
    private val requestManager: RequestManager = Glide.with(fragment)

    /**
     * A single map is handed to every LevelImageView this adapter creates. clearGridCache empties
     * it for all of them at once.
     */
    private val gridCache = HashMap<String, Array<BooleanArray>>()

    /**
     * Toggling the locked card adds or removes a trailing row and changes the view type of nearby
     * positions, so the setter refreshes the whole list. footerVisible and showStars do not
     * refresh anything themselves.
     */
    var lockedItemVisible: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var footerVisible = false
    /**
     * Private and never reassigned in this class, so the header always sits at position 0 and
     * level positions are shifted by one.
     */
    private var headerVisible = true
    var showStars = true

    /**
     * A value of 0 makes setTitleColor leave the title background unchanged.
     */
    private var highlightColor = 0

    /**
     * With the header shown, position 1 maps to levels[0]. This is valid only for level-type
     * positions; for the locked or footer position the index runs past the end of levels.
     */
    fun getLevel(position: Int): LevelInfo {
        return if (headerVisible) {
            levels[position - 1]
        } else levels[position]
    }

    fun clearGridCache() {
        gridCache.clear()
    }

    /**
     * For example, 10 levels with header, locked card and footer give 13 rows.
     */
    override fun getItemCount(): Int {
        var calculatedItemCount = levels.size
        if (lockedItemVisible) {
            calculatedItemCount++
        }
        if (footerVisible) {
            calculatedItemCount++
        }
        if (headerVisible) {
            calculatedItemCount++
        }
        return calculatedItemCount
    }

    // View types: 1 level, 2 locked item, 3 filter header, 4 footer
    override fun getItemViewType(position: Int): Int {
        // Tracing 13 rows with all three extras: position 0 is 3, position 12 is 4, position 11 is
        // 2, and positions 1 to 10 are 1. With only the locked card enabled, the last row is 2.
        if (headerVisible && position == 0) {
            return 3
        }
        val itemCount = levels.size + (if (headerVisible) 1 else 0) +
                (if (lockedItemVisible) 1 else 0) + (if (footerVisible) 1 else 0)
        if (position == itemCount - 1) {
            if (footerVisible) return 4
            if (lockedItemVisible) return 2
        }
        if (footerVisible && lockedItemVisible && position == itemCount - 2) {
            return 2
        }
        return 1
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Types 1 and 2 both use LevelViewHolder. The footer holder has nothing to bind.
        if (viewHolder is LevelViewHolder) {
            when (getItemViewType(position)) {
                1 -> {
                    viewHolder.bind(getLevel(position), requestManager)
                    // The fragment itself handles clicks on level cards. Locked cards get their
                    // own lambda below.
                    viewHolder.itemView.setOnClickListener(fragment)
                    viewHolder.setTitleColor(highlightColor)
                }
                2 -> {
                    viewHolder.itemView.setOnClickListener { fragment.showPrizeDialog() }
                    // A locked card may reuse a view that last showed a level, so the lock icon,
                    // progress, name and image are all reset here. bind resets alpha when the view
                    // later shows a level again.
                    viewHolder.lockIcon.visibility = View.GONE
                    viewHolder.progressBar?.visibility = View.GONE
                    viewHolder.levelName.text = ""
                    when (val iv = viewHolder.levelImage) {
                        is ImageView -> {
                            iv.setImageResource(R.drawable.ic_lock_question_wrapper)
                        }
                        is LevelImageView -> {
                            iv.reset()
                        }
                    }
                    viewHolder.levelImage.alpha = 0.3f
                    viewHolder.setTitleColor(highlightColor)
                }
            }
        } else if (viewHolder is FilterViewHolder) {
            // Index 1 means hide solved, matching the listener, where any position other than 0
            // sets isHideSolved.
            viewHolder.filterSpinner.setSelection(if (prefs.isHideSolved) 1 else 0)
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        if (viewType == 3) {
            val view = inflater.inflate(
                R.layout.header_puzzles_filter,
                viewGroup, false
            )
            val vh = FilterViewHolder(view)
            val adapter = ArrayAdapter.createFromResource(
                view.context,
                R.array.spinner_puzzle_filter,
                android.R.layout.simple_spinner_item
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            vh.filterSpinner.adapter = adapter
            vh.filterSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The spinner position is stored straight into prefs. This adapter does not
                    // filter levels itself.
                    prefs.isHideSolved = position != 0
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            return vh
        } else if (viewType == 4) {
            val view = inflater.inflate(
                R.layout.footer_levels,
                viewGroup, false
            )
            return FooterViewHolder(view)
        }
        // Level and locked cards inflate the same CardView layout, so both get a LevelViewHolder.
        // The cast throws if the layout root is not a CardView.
        val view = inflater.inflate(
            R.layout.grid_item_level,
            viewGroup, false
        ) as CardView
        if (viewType == 1) {
            // Padding is set only when the holder is created, and only for type 1. Holders are
            // reused within their own view type, so locked cards never get it. Changing showStars
            // later does not affect holders that already exist.
            if (showStars) {
                view.findViewById<View>(R.id.levelImage).setPadding(
                    gridPadding,
                    gridPadding,
                    gridPadding,
                    gridPaddingBig
                )
            }
        }
        val vh = LevelViewHolder(view)
        val iv = vh.levelImage
        // Only the drawn-thumbnail view uses the shared grid cache.
        if (iv is LevelImageView) {
            iv.setGridCache(gridCache)
        }
        return vh
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is LevelViewHolder) {
            // Cancels any pending Glide load into this view before the image is blanked. Without
            // this, a late load could land on the card after it is reused.
            requestManager.clear(holder.levelImage)
            val iv = holder.levelImage
            if (iv is ImageView) {
                iv.setImageDrawable(null)
            } else if (iv is LevelImageView) {
                iv.setLevel(null)
            }
            Logger.d("ViewHolder Recycled %s", holder.holderLabel)
        }
    }

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val filterSpinner: Spinner = itemView.findViewById(R.id.spinner_filter)
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * An inner class, so bind can read the adapter's showStars.
     */
    inner class LevelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val levelName: TextView = itemView.findViewById(R.id.levelName)
        val levelImage: View = itemView.findViewById(R.id.levelImage)
        /**
         * The nullable views may be absent from the layout, where findViewById returns null. Each
         * use guards with ?. or a null check.
         */
        val levelImageOld: ImageView? = itemView.findViewById(R.id.levelImageOld)
        val lockIcon: ImageView = itemView.findViewById(R.id.iv_locked)
        private val solvedIcon: ImageView? = itemView.findViewById(R.id.iv_solved)
        private val starsIcon: ImageView? = itemView.findViewById(R.id.ic_stars)
        private val prizeIcon: View? = itemView.findViewById(R.id.iv_prize)
        val progressBar: SquareProgressBar? = itemView.findViewById(R.id.tv_progress)
        private val titleContainer: View? = itemView.findViewById(R.id.ll_title)

        private val wordsText: TextView? = itemView.findViewById(R.id.tv_words)
        private val containerView: View? = itemView.findViewById(R.id.container)

        /**
         * Holds the creation counter as text, used to tell holders apart in the recycle log.
         */
        val holderLabel: String

        @SuppressLint("SetTextI18n")
        fun bind(level: LevelInfo, requestManager: RequestManager) {
            levelName.text = level.name
            var percentage = level.percentage
            // A level solved in the cloud counts as 100 percent and as unlocked, whatever its
            // local values say.
            if (level.solvedInCloud) {
                percentage = 100
            }
            val solved = percentage == 100
            val unlocked = level.solvedInCloud || level.unlocked
            when (val iv = levelImage) {
                is ImageView -> {
                    // DiskCacheStrategy.NONE skips Glide's disk cache, so the url is fetched again
                    // whenever the bitmap is not in memory.
                    requestManager
                        .asBitmap()
                        .load(level.url)
                        .placeholder(R.mipmap.placeholder)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(iv)
                }
                is LevelImageView -> {
                    val ivOld = levelImageOld
                    // Without an old image view, or for categories starting with "classic", the
                    // level is drawn directly. Otherwise the url bitmap is tried in the old view
                    // first. category!! throws when it is null and the old view exists.
                    if (ivOld == null || level.category!!.startsWith("classic")) {
                        if (ivOld != null) {
                            requestManager.clear(ivOld)
                            ivOld.setVisible(false)
                        }
                        iv.setVisible(true)
                        iv.setLevel(level)
                    } else {
                        requestManager
                            .asBitmap()
                            .load(level.url)
                            .placeholder(R.mipmap.placeholder)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .listener(object : RequestListener<Bitmap> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Bitmap>?,
                                    firstResource: Boolean
                                ): Boolean {
                                    // On failure the drawn level replaces the bitmap view.
                                    // Returning false leaves Glide's own failure handling in
                                    // place.
                                    ivOld.setVisible(false)
                                    levelImage.setVisible(true)
                                    (levelImage as LevelImageView).setLevel(level)
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Bitmap?,
                                    model: Any?,
                                    target: Target<Bitmap>?,
                                    dataSource: DataSource?,
                                    firstResource: Boolean
                                ): Boolean {
                                    // On success the bitmap view is shown and the drawn view is
                                    // hidden. Returning false lets Glide still set the bitmap on
                                    // the target.
                                    ivOld.setVisible(true)
                                    levelImage.setVisible(false)
                                    return false
                                }

                            })
                            .into(ivOld)
                    }
                }
            }
            // The lock icon shows only when the level is neither unlocked nor solved.
            lockIcon.visibility = if (unlocked || solved) View.GONE
            else View.VISIBLE
            prizeIcon?.visibility = if (level.hasPrize) View.VISIBLE else View.GONE
            solvedIcon?.visibility = if (solved) View.VISIBLE else View.GONE
            // Locked cards are marked activated so state-based drawables can style them.
            itemView.isActivated = !unlocked
            if (unlocked && percentage > 0) {
                // For example, name "Level 3" at 40 percent becomes "Level 3 (40%)". Levels that
                // are locked or at 0 percent show a word count such as "5/20" instead.
                levelName.append(String.format(" (%s%%)", percentage))
                wordsText?.text = ""
            } else {
                wordsText?.text = "${level.solvedWords}/${level.totalWords}"
            }
            progressBar?.visibility =
                if (unlocked && percentage > 0) View.VISIBLE else View.GONE
            progressBar?.setProgress(percentage)
            // Solved thumbnails are slightly faded. Locked cards drop to 0.2 alpha, and solved
            // unlocked cards to 0.8.
            levelImage.alpha = if (solved) 0.77f else 1.0f
            containerView?.alpha = if (unlocked) {
                if (solved) 0.8f else 1.0f
            } else 0.2f
            if (showStars && solved) {
                starsIcon?.visibility = View.VISIBLE
                // Star counts outside 1 to 3, including 0, fall back to the one-star image.
                when (level.stars) {
                    1 -> starsIcon?.setImageResource(R.drawable.ic_1_star)
                    2 -> starsIcon?.setImageResource(R.drawable.ic_2_star)
                    3 -> starsIcon?.setImageResource(R.drawable.ic_3_star)
                    else -> starsIcon?.setImageResource(R.drawable.ic_1_star)
                }
            } else {
                starsIcon?.visibility = View.GONE
            }
        }

        fun setTitleColor(color: Int) {
            // The title background must be a GradientDrawable, or the cast throws. Its shape may
            // be shared with other views using the same drawable.
            if (titleContainer != null && color != 0) {
                val shape = titleContainer.background as GradientDrawable
                shape.setColor(color)
            }
        }

        init {
            // The counter lives in the companion object, so it counts holders from every
            // LevelListAdapter instance in the process, not just this one.
            holderCount++
            Logger.d("ViewHolder created %s", holderCount)
            holderLabel = holderCount.toString()
        }
    }

    companion object {
        private var holderCount = 0
    }

}
