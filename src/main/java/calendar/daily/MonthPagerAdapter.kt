/*
 * Pages through a fixed list of months, each page showing a title, a completed-day count, previous
 * and next buttons and a seven-column day grid built by MonthGrid and shown by its own DayAdapter.
 * Day taps travel from DayAdapter through the holder to onDayClick, and button taps report a delta
 * of -1 or +1 to onNavigateDelta for the caller to change page. The selected day and per-month
 * completed counts are adapter state read on each bind. setSelectedDay rebinds all pages, while
 * setMonthProgress only affects pages bound after it.
 */
package calendar.daily

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import logging.Logger
import com.appspot.orium_blog.crossword.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MonthPagerAdapter(
    private val months: List<Calendar>,
    private val onDayClick: (Calendar) -> Unit,
    private val onNavigateDelta: (Int) -> Unit,
    private val progressProvider: (Calendar) -> Int,
) : RecyclerView.Adapter<MonthPagerAdapter.MonthViewHolder>() {

    /**
     * Entries are looked up by months[position] under Calendar equality, which compares the
     * instant and calendar settings; a month without an equal key shows 0 completed.
     */
    private var monthProgress: Map<Calendar, Int> = emptyMap()
    private var selectedDay: Calendar? = null

    class MonthViewHolder(
        itemView: View,
        private val onDayClick: (Calendar) -> Unit,
        private val onNavigateDelta: (Int) -> Unit,
    ) : RecyclerView.ViewHolder(itemView) {
        private val monthText: TextView = itemView.findViewById(R.id.txtMonth)
        private val progressText: TextView = itemView.findViewById(R.id.txtProgress)
        private val rvDays: RecyclerView = itemView.findViewById(R.id.rvDays)
        private val btnPrev: ImageButton = itemView.findViewById(R.id.btnPrevMonth)
        private val btnNext: ImageButton = itemView.findViewById(R.id.btnNextMonth)

        private val adapter = DayAdapter(object : DayAdapter.OnDayClickListener {
            override fun onDayClick(date: Calendar) {
                this@MonthViewHolder.onDayClick(date)
            }
        })

        init {
            rvDays.layoutManager = GridLayoutManager(itemView.context, 7)
            rvDays.adapter = adapter
            rvDays.setHasFixedSize(true)
        }

        fun bind(
            monthStart: Calendar,
            selectedDay: Calendar?,
            position: Int,
            lastPosition: Int,
            progressProvider: (Calendar) -> Int,
            completed: Int
        ) {
            // LLLL gives the stand-alone month name; its first letter is title-cased below for
            // locales that write month names in lower case.
            val monthTitle = SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(monthStart.time)

            Logger.debug("MonthVH bind %s", monthTitle)
            monthText.text = monthTitle.replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
            }
            val totalDays = monthStart.getActualMaximum(Calendar.DAY_OF_MONTH)
            progressText.text = "$completed/$totalDays"
            // The marker is appended after the text is set, so it shows only when every day of the
            // month counts as completed.
            if (totalDays == completed) monthText.append(" \uD83C\uDFC6")
            val items = MonthGrid.buildGrid(monthStart, selectedDay, progressProvider)
            adapter.setDays(items)
            // Navigation enable/disable
            btnPrev.isEnabled = position > 0
            btnNext.isEnabled = position < lastPosition
            // Alpha 0 hides the button on the first and last page while keeping its place in the
            // layout.
            btnPrev.alpha = if (btnPrev.isEnabled) 1f else 0f
            btnNext.alpha = if (btnNext.isEnabled) 1f else 0f

            // The listeners capture position and lastPosition from this bind and recheck the
            // bounds before reporting.
            btnPrev.setOnClickListener { if (position > 0) onNavigateDelta(-1) }
            btnNext.setOnClickListener { if (position < lastPosition) onNavigateDelta(1) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_month_page, parent, false)

        val config = parent.context.resources.configuration
        val isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE

        // In landscape the day grid and weekday header get the same width, the longer screen side
        // divided by 2.3; for example, a 2400-pixel side gives 1043 pixels.
        if (isLandscape) {
            val metrics = parent.context.resources.displayMetrics
            val screenWidth = maxOf(metrics.widthPixels, metrics.heightPixels)

            val targetWidth = (screenWidth / 2.3).toInt()

            view.findViewById<View>(R.id.rvDays).layoutParams =
                view.findViewById<View>(R.id.rvDays).layoutParams.apply {
                    width = targetWidth
                }

            view.findViewById<View>(R.id.weekdays).layoutParams =
                view.findViewById<View>(R.id.weekdays).layoutParams.apply {
                    width = targetWidth
                }
        }

        return MonthViewHolder(view, onDayClick, onNavigateDelta)
    }

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        holder.bind(
            months[position],
            selectedDay,
            position,
            months.lastIndex,
            progressProvider,
            monthProgress[months[position]] ?: 0
        )
    }

    override fun getItemCount(): Int = months.size

    fun setMonthProgress(map: Map<Calendar, Int>) {
        monthProgress = map
    }

    fun setSelectedDay(cal: Calendar?) {
        selectedDay = cal
        notifyDataSetChanged()
    }
}
