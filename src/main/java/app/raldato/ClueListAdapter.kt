/*
 * Shows crossword words as RecyclerView rows: a numbered clue and, for unsolved words, a strip of
 * answer cells drawn by the shared CellRenderer. onCreateViewHolder attaches the click listener
 * and renderer once per row view. bindWord rebuilds every visual property on each bind because row
 * views are reused. Words with an empty answer get a bold, unnumbered row with no cells.
 */
package app.raldato

import ads.setVisible
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.core.Word
import com.belmelor.android.crossword.view.ClueCellsView
import crossword.draw.CellRenderer
import java.util.Locale

class ClueListAdapter(
    context: Context,
    val items: MutableList<Word>,
    private val locale: String,
    private val drawer: CellRenderer,
) : RecyclerView.Adapter<ClueListAdapter.ClueViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var itemClickListener: View.OnClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The id is just the position, so it follows the row's place in the list, not the Word it
     * shows.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClueViewHolder {
        val view = inflater.inflate(R.layout.list_item_clue, parent, false)
        // The listener is read only here when a row is created, so setItemClickListener must be
        // called before the list creates its rows. Rows that already exist keep the old listener.
        view.setOnClickListener(itemClickListener)
        return ClueViewHolder(view).also {
            it.clueCells.setDrawer(drawer)
        }
    }

    fun setItemClickListener(listener: View.OnClickListener?) {
        itemClickListener = listener
    }

    fun bindWord(holder: ClueViewHolder, position: Int) {
        val word = items[position]
        val tv = holder.clueText
        // The cell strip is cleared and hidden first because a reused row may still hold another
        // word. Only the unsolved branch turns it back on.
        holder.clueCells.setWord(null)
        holder.clueCells.setVisible(false)
        if (!TextUtils.isEmpty(word.answer)) {
            // Trims every leading and trailing character at or below the space code, so control
            // characters go too, not just spaces.
            val clue = word.getClue(locale).trim { it <= ' ' }
            tv.setTypeface(null, Typeface.NORMAL)
            if (word.isSolved) {
                // For example, id 4, clue "Capital of France" and answer "paris" give "4. Capital
                // of France (PARIS)". Locale.ENGLISH keeps the number formatting the same on every
                // device.
                val value = String.format(
                    Locale.ENGLISH,
                    "%d. %s (%s)",
                    word.id,
                    clue,
                    word.answer.uppercase()
                )
                tv.text = value
                tv.paintFlags = tv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                val value = String.format(Locale.ENGLISH, "%d. %s", word.id, clue)
                tv.text = value
                // Clears only the strike-through bit, which a reused row may carry over from a
                // solved word, and keeps the other paint flags.
                tv.paintFlags = tv.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                holder.clueCells.setVisible(true)
                holder.clueCells.setWord(word)
            }
        } else {
            tv.text = word.getClue(locale)
            tv.setTypeface(null, Typeface.BOLD)
            tv.isSelected = false
            tv.paintFlags = tv.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        // The selected highlight appears only for a selected word that is not yet solved.
        holder.itemView.isSelected = word.isSelected && !word.isSolved
    }

    override fun onBindViewHolder(holder: ClueViewHolder, position: Int) {
        bindWord(holder, position)
    }

    class ClueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val clueText = view.findViewById<TextView>(R.id.text)!!
        val clueCells = view.findViewById<ClueCellsView>(R.id.tv_value)!!
    }

}
