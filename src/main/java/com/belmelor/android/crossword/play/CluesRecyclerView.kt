/*
 * A RecyclerView of clues that keeps focus on itself instead of its rows. When an input method
 * attaches, it supplies an EditableInputConnection over this view with a null input type and no
 * IME options.
 */
package com.belmelor.android.crossword.play

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import ads.EditableInputConnection
import androidx.recyclerview.widget.RecyclerView

class CluesRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    init {
        // Запрещаем дочерним элементам перехватывать фокус
        descendantFocusability =
            FOCUS_BLOCK_DESCENDANTS
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val ic = EditableInputConnection(this, false)

        // Устанавливаем параметры IME
        outAttrs.actionLabel = null
        // TYPE_NULL tells the keyboard this is not a text editor, so it sends plain key events
        // without suggestions or composing.
        outAttrs.inputType = InputType.TYPE_NULL

        // IME_NULL - без дополнительных опций IME
        outAttrs.imeOptions = EditorInfo.IME_NULL

        return ic
    }
}
