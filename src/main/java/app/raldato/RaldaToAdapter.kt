/*
 * Backs a RecyclerView list of level cards, with a filter spinner row before them and, when
 * enabled, a header row with two play buttons and a progress bar before that. Item types, item
 * count and getLevel all use the same offset, so adapter positions map to indexes in the copied
 * levels list. The spinner's selection is read from and written back to prefs.isHideSolved. Every
 * click from the header buttons and the level cards goes to the single onClickListener. All level
 * image views share one grid cache. setHasHeader does not notify the view, so a change shows only
 * after the next refresh, such as replaceLevels.
 */
package app.raldato

import ads.PrefsGameSettings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.view.OnlineLevelImageView
import ui.styles.LevelItem

class RaldaToAdapter(private val prefs: PrefsGameSettings, private val onClickListener: (View) -> Unit,) :
        RecyclerView.Adapter<ViewHolder>() {

    /**
     * Null until a header row is inflated, then points at the progress bar of the most recently
     * inflated header.
     */
    var progressBar: ProgressBar? = null
        private set

    /**
     * View type ids; onCreateViewHolder branches on these values.
     */
    private val typeHeader = 1
    private val typeFilter = 3
    private val typeLevel = 2
    private var hasHeader = false
    private val levels = ArrayList<LevelItem>()
    /**
     * A single map handed to every level image view, so all holders use the same cache object.
     */
    private val gridCache = HashMap<String, Array<BooleanArray>>()

    fun setHasHeader(hasHeader: Boolean) {
        this.hasHeader = hasHeader
    }

    /**
     * Example: with a header, position 2 gives index 0; without one, position 1 gives index 0.
     * Positions that fall on the header or filter rows give a negative index, and ArrayList then
     * throws.
     */
    fun getLevel(position: Int): LevelItem {
        // Rows before the levels hold the optional header and the filter row
        val index = if (hasHeader) position - 2 else position - 1
        return levels[index]
    }

    /**
     * Position 0 is the header if present, otherwise the filter; position 1 is the filter only
     * when there is a header; every later position is a level.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return if (hasHeader) {
                typeHeader
            } else
                typeFilter
        }
        if (position == 1) {
            if (hasHeader)
                return typeFilter
        }
        return typeLevel
    }

    override fun getItemCount(): Int {
        // The extra rows are counted even when there are no levels, so the header and filter still
        // show for an empty list.
        return levels.size + if (hasHeader) 2 else 1
    }

    /**
     * Copies the new items into the adapter's own list and redraws every row. Returns true only if
     * the list was empty before the call, so a caller can tell the first load from a refresh.
     */
    fun replaceLevels(data: List<LevelItem>): Boolean {
        val firstAdd = levels.isEmpty()
        levels.clear()
        levels.addAll(data)
        notifyDataSetChanged()
        return firstAdd
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Header holders need no binding because their views are wired once when they are created.
        if (holder is LevelViewHolder) {
            holder.bind(getLevel(position))
        } else if (holder is SpinnerViewHolder) {
            // Index 1 when solved levels are hidden, 0 otherwise, which mirrors the listener below
            // so a rebind selects the value the listener stored.
            holder.spinner.setSelection(if (prefs.isHideSolved) 1 else 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == typeHeader) {
            // The layout root must be a CardView or this cast throws.
            val view = inflater.inflate(R.layout.header_online, parent, false) as CardView
            progressBar = view.findViewById<ProgressBar>(R.id.progress)
            view.findViewById<View>(R.id.btn_play).setOnClickListener(::onHeaderPlayClick)
            view.findViewById<View>(R.id.btn_play_vowels).setOnClickListener(::onVowelsPlayClick)
            return HeaderViewHolder(view)
        } else if (viewType == typeFilter) {
            val view =
                    inflater.inflate(R.layout.header_puzzles_filter, parent, false)
            val viewHolder = SpinnerViewHolder(view)
            // The spinner entries come from an array resource; only entry 0 maps to showing solved
            // levels, and any other entry hides them.
            val spinnerAdapter = ArrayAdapter.createFromResource(view.context,
                    R.array.spinner_puzzle_filter,
                    android.R.layout.simple_spinner_item)
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            viewHolder.spinner.adapter = spinnerAdapter
            viewHolder.spinner.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?,
                                                    view: View?,
                                                    position: Int,
                                                    id: Long) {
                            // Saves the choice at once, and it is read back on the next bind of
                            // the filter row.
                            prefs.isHideSolved = position != 0
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {

                        }
                    }
            return viewHolder
        } else {
            // Level cards share one click handler; the listener receives the clicked card view.
            val view = inflater.inflate(R.layout.item_level_online, parent, false) as CardView
            view.setOnClickListener(::onLevelClick)
            return LevelViewHolder(view, gridCache)
        }
    }

    /**
     * All three handlers forward to the same listener, which must tell the buttons and cards apart
     * from the view it receives.
     */
    private fun onHeaderPlayClick(view: View) =
            onClickListener.invoke(view)

    private fun onVowelsPlayClick(view: View) = onClickListener.invoke(view)
    private fun onLevelClick(view: View) = onClickListener.invoke(view)

    inner class HeaderViewHolder(view: View) : ViewHolder(view)

    /**
     * Not inner because it needs nothing from the adapter, unlike LevelViewHolder, which reads
     * showStars.
     */
    class SpinnerViewHolder(view: View) : ViewHolder(view) {
        val spinner = view.findViewById<Spinner>(R.id.spinner_filter)
    }

    inner class LevelViewHolder(view: View, cache: HashMap<String, Array<BooleanArray>>) : ViewHolder(view) {
        private val titleView = view.findViewById<TextView>(R.id.title)
        private val subtitleView = view.findViewById<TextView>(R.id.sub_title)
        private val lockIcon = view.findViewById<ImageView>(R.id.iv_lock)
        private val solvedIcon = view.findViewById<ImageView>(R.id.iv_solved)
        private val levelImage = view.findViewById<OnlineLevelImageView>(R.id.levelImage)
        private val progressView = view.findViewById<View>(R.id.progress)
        private val starsIcon = view.findViewById<ImageView>(R.id.ic_stars)

        /**
         * Hands the shared cache to the image view once per holder, not on every bind.
         */
        init {
            levelImage.setGridCache(cache)
        }

        /**
         * Every view is set on each call because recycled holders keep the previous level's state;
         * the solved icon is hidden first and shown again only if a branch below requires it.
         * Example subtitles: percentage 40 gives "Name (40%)" even when solved; percentage 0 and
         * solved gives "Name (100%)"; percentage 0 and unsolved gives just the name.
         */
        fun bind(level: LevelItem) {
            solvedIcon.visibility = View.GONE
            titleView.text = level.name
            val levelInfo: LevelInfo? = level.info
            if (levelInfo == null) {
                subtitleView.text = "Не загружено"
                levelImage.visibility = View.GONE
                if (level.solved) {
                    solvedIcon.visibility = View.VISIBLE
                }
            } else {
                levelImage.visibility = View.VISIBLE
                if (levelInfo.percentage > 0) {
                    subtitleView.text = "${levelInfo.name} (${levelInfo.percentage}%)"
                } else if (level.solved) {
                    subtitleView.text = "${levelInfo.name} (100%)"
                } else {
                    subtitleView.text = levelInfo.name
                }

                // Either the loaded info or the item's own flag is enough to show the solved mark.
                if (levelInfo.isSolved || level.solved) {
                    solvedIcon.visibility = View.VISIBLE
                }
            }

            // Hidden levels show the lock and a dimmed image at 70% opacity.
            lockIcon.visibility = if (level.hidden) View.VISIBLE else View.GONE
            levelImage.setLevel(level)
            levelImage.alpha = if (level.hidden) 0.7f else 1f
            progressView.visibility = if (level.isLoading) View.VISIBLE else View.GONE

            // Three stars and two stars get their own icons; any other positive count, such as 1
            // or 5, gets the one-star icon.
            if (showStars && level.stars > 0) {
                starsIcon.visibility = View.VISIBLE
                if (level.stars == 3) {
                    starsIcon.setImageResource(R.drawable.ic_3_star)
                } else if (level.stars == 2) {
                    starsIcon.setImageResource(R.drawable.ic_2_star)
                } else {
                    starsIcon.setImageResource(R.drawable.ic_1_star)
                }
            } else {
                starsIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Read only inside bind, so changing it affects rows only when they are next bound.
     */
    var showStars = true
}
