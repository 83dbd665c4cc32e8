/*
 * Turns a caller-owned list of words into one-line rows of the platform's simple list layout. The
 * caller reads a tapped row back through wordAt and calls updateWord after changing a word, so
 * only that row is rebound. onBindViewHolder then works out the text, the weight, the
 * strike-through and the selection from the word's current state.
 */
package raldato

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmelor.android.crossword.core.Word

/**
 * A side word list of the play screen: a header row (a word with an empty answer) then one row
 * per clue; solved clues are struck through, the selected one is marked.
 */
class WordListAdapter(
    context: Context,
    val items: ArrayList<Word?>,
    private val language: String,
) : RecyclerView.Adapter<WordListAdapter.WordViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var itemClickListener: View.OnClickListener? = null

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        itemClickListener = listener
    }

    fun wordAt(position: Int): Word? = items.getOrNull(position)

    fun updateWord(word: Word) {
        // indexOf compares with equals and takes the first match; a word not in the list leaves
        // every row unchanged.
        val position = items.indexOf(word)
        if (position >= 0) notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordViewHolder {
        val view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false)
        // The lambda reads itemClickListener at click time, so a listener set or replaced after
        // the rows exist still gets their clicks; with none set, a click does nothing.
        view.setOnClickListener { itemClickListener?.onClick(it) }
        return WordViewHolder(view)
    }

    override fun onBindViewHolder(holder: WordViewHolder, position: Int) {
        val word = items[position] ?: return
        val tv = holder.text
        val header = word.answer.isEmpty()
        tv.text = if (header) word.getClue(language) else "${word.id}. ${word.getClue(language)}"
        tv.setTypeface(null, if (header) Typeface.BOLD else Typeface.NORMAL)
        // Both branches are needed because rows are recycled: without clearing the flag, a row
        // that once showed a solved clue would stay struck through when it shows an unsolved one.
        tv.paintFlags = if (!header && word.isSolved) tv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        else tv.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        holder.itemView.isSelected = word.isSelected && !word.isSolved
    }

    class WordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(android.R.id.text1)
    }
}
