/*
 * Feeds a month grid of DayCell items into a RecyclerView, showing padding cells as blank spacers
 * and day cells as tappable tiles. setDays replaces the whole list, getItemViewType maps each
 * cell's subtype to a view type, onCreateViewHolder builds the matching holder and
 * onBindViewHolder fills only day holders. Taps go back through the OnDayClickListener given at
 * construction.
 */
package calendar.daily

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ads.setVisible
import logging.Logger
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.view.SquareProgressBar
import java.util.Calendar

class DayAdapter(private val listener: OnDayClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this list; setDays copies the given items in, so later changes to the
     * caller's list are not seen.
     */
    private val days = mutableListOf<DayCell>()

    interface OnDayClickListener {
        fun onDayClick(date: Calendar)
    }

    companion object {
        const val VIEW_TYPE_EMPTY = 0
        const val VIEW_TYPE_DAY = 1
    }

    fun setDays(newItems: List<DayCell>) {
        days.clear()
        days.addAll(newItems)
        // This is a whole-list refresh, so every visible cell rebinds after each call.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = days.size

    override fun getItemViewType(position: Int): Int = when (days[position]) {
        is DayCell.Empty -> VIEW_TYPE_EMPTY
        is DayCell.Day -> VIEW_TYPE_DAY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_DAY -> {
                val view = inflater.inflate(R.layout.item_level_daily, parent, false)
                DayViewHolder(view, listener)
            }

            else -> {
                // Spacers are plain Views with the day cell height so the grid rows stay aligned;
                // they need no binding.
                val view = View(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        parent.resources.getDimensionPixelSize(R.dimen.calendar_cell_height)
                    )
                }
                SpacerViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DayViewHolder) {
            val cell = days[position]
            // The cast holds because only DayCell.Day positions get VIEW_TYPE_DAY and thus a
            // DayViewHolder.
            holder.bind(cell as DayCell.Day)
        }
    }

    private class DayViewHolder(
        itemView: View,
        private val listener: OnDayClickListener
    ) : RecyclerView.ViewHolder(itemView) {
        private val dayText: TextView = itemView.findViewById(R.id.txtDay)
        private val starIcon: ImageView = itemView.findViewById(R.id.centerStar)
        private val progressRing: SquareProgressBar = itemView.findViewById(R.id.progressRing)

        /**
         * Progress picks the look: 100 or more shows the star instead of the day number, 1 to 99
         * shows the ring with that value, and below 1 shows the plain number with no ring.
         */
        fun bind(model: DayCell.Day) {
            val completedFullProgress = model.progress >= 100
            starIcon.visibility = if (completedFullProgress) View.VISIBLE else View.GONE
            if (completedFullProgress) {
                dayText.text = ""
            } else {
                dayText.text = model.date[Calendar.DATE].toString()
            }

            dayText.isEnabled = model.isEnabled
            itemView.isSelected = model.isSelected
            itemView.isEnabled = model.isEnabled
            itemView.isClickable = model.isEnabled
            // Disabled days stay visible but at half opacity.
            itemView.alpha = if (model.isEnabled) 1f else 0.5f

            if (model.progress in 1..99) {
                progressRing.setVisible(true)
                progressRing.setCircleMode(true)
                progressRing.setProgress(model.progress)
                Logger.debug("setProgress %d", model.progress)
            } else {
                progressRing.setVisible(false)
            }

            // The listener is set on every bind so a recycled view reports the date of the cell it
            // now shows.
            itemView.setOnClickListener {
                listener.onDayClick(model.date)
            }
        }
    }

    private class SpacerViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
