/*
 * Draws an on-screen keyboard from rows of characters, making one key view per character and
 * passing each key's tag character to the KeyListener when it is tapped. initKeyboard or
 * setCustomKeyboard replaces the rows, removes the old children and calls buildRows, which creates
 * and adds the views; computeKeySize or updateKeySizes then sets the shared key size.
 * onSizeChanged recomputes the size, and onLayout positions every child by hand: layoutRowsSized
 * during play, and layoutRowsFixed once showResultButtons has swapped the letters for result keys.
 * findKeyBounds and getAbsoluteMenuCoordinates report key positions through KeyFinder.
 */
package com.belmelor.android.crossword.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import androidx.annotation.ColorInt

import com.appspot.orium_blog.crossword.R

import ads.AppUtils
import ads.CyrillicKeyMap
import ads.GridTheme
import ads.PrefsGameSettings

import logging.Logger

import crossword.draw.KeyBounds
import crossword.draw.KeyFinder
import crossword.draw.KeyListener

import java.util.ArrayList
import java.util.Locale

import kotlin.math.floor
import kotlin.math.min

class NewCustomKeyboardView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs), KeyFinder {

    /**
     * Receives every key character; while it is null, taps and long presses are dropped.
     */
    var listener: KeyListener? = null

    /**
     * Read only by updateTextSizes; null keeps the default text factor.
     */
    var prefs: PrefsGameSettings? = null

    /**
     * Read only while building keys in wordle mode, so it must be assigned before buildRows runs
     * with wordleMode set.
     */
    private lateinit var colorOptions: GridTheme

    /**
     * Set, to true, only by showResultButtons; it switches onLayout to layoutRowsFixed.
     */
    private var finished = false
    private var wordleMode: Boolean = false

    /**
     * Horizontal gap between keys in pixels, fixed in init at 2 on tablets and 0 otherwise.
     */
    private val keyGap: Int
    private var verticalGap = 0

    /**
     * Last string passed to initKeyboard; computeKeySize uses it only to assume two rows when no
     * row views exist yet.
     */
    private var keys: String? = null

    /**
     * Character rows last used to build keys; initKeyboard rebuilds from these when given null or
     * empty keys.
     */
    private var rows: List<CharArray> = CyrillicKeyMap.KB_GRID
    private var hideMenuKey = false
    /**
     * Makes the menu key show a hint bulb and stay visible even with hideMenuKey; it must be set
     * before the rows are built.
     */
    var hintInsteadOfSettings = false

    /**
     * Key views grouped by row in display order; the layout methods, findKeyBounds and
     * showResultButtons walk this list, not the child list.
     */
    private var rowViews: MutableList<MutableList<View>> = ArrayList()

    /**
     * Adds each new view as a child but never removes old ones, so callers clear the children
     * first.
     */
    private fun buildRows(context: Context, keyRows: List<CharArray>) : MutableList<MutableList<View>> {
        val vrows = ArrayList<MutableList<View>>()
        for (row in keyRows) {
            val currentRowViewList = ArrayList<View>()
            for (c in row) {
                var view: View
                // '\u03e7' marks the menu key, ' ' the backspace key and '$' the Enter key
                if (c == ' ' || c == '\u03e7') {
                    view = ImageButton(context).apply {
                        setImageResource(when (c) {
                            ' ' -> if (wordleMode) R.drawable.ic_backspace_dark else R.drawable.ic_backspace
                            else -> if (hintInsteadOfSettings) R.drawable.ic_hint_bulb else R.drawable.ic_settings
                        })
                        id = R.id.btn_menu
                        // INVISIBLE keeps the view in its row, so the row's key count and key
                        // widths do not change.
                        if (hideMenuKey && c == '\u03e7' && !hintInsteadOfSettings)
                            visibility = View.INVISIBLE
                        if (c == '\u03e7' && hintInsteadOfSettings) {
                            scaleType = ImageView.ScaleType.FIT_CENTER
                            setPadding(2, 2, 2, 2)
                        }
                    }
                } else {
                    view = Button(context).apply {
                        text = when (c) {
                            '$' -> "Enter"
                            else -> c.toString()
                        }
                        tag = c
                        setTextColor(textColor)
                        gravity = Gravity.CENTER
                        isAllCaps = false
                    }
                }
                view.setBackgroundResource(
                        if (wordleMode) {
                            if (colorOptions.isNightTheme())
                                R.drawable.bg_btn_keyboard_wordle_ordinary_dark
                            else R.drawable.bg_btn_keyboard_wordle_ordinary
                        }
                        else R.drawable.bg_btn_keyboard)
                // The hint-mode menu key keeps the 2-pixel padding it was given above.
                if (c != '\u03e7' || !hintInsteadOfSettings) {
                    view.setPadding(0, 0, 0, 0)
                }

                // The size fields start at 1, so keys built before the first size computation wrap
                // their content.
                if (this.keyWidth > 1 && this.keyHeight > 1) {
                    view.layoutParams = LayoutParams(keyWidth, keyHeight)
                } else {
                    view.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                }
                // Every key, image keys included, carries its character as tag, which
                // keyClickListener forwards.
                view.tag = c
                addView(view)

                view.setOnClickListener(this.keyClickListener)
                if (c == ' ') {
                    // Long-pressing backspace sends '_'; returning true consumes the press, so no
                    // click follows.
                    view.setOnLongClickListener { listener?.onKey('_'); true }
                }

                // Saving is off for these generated views, so the framework neither saves nor
                // restores their state.
                view.isSaveEnabled = false

                currentRowViewList.add(view)
            }
            vrows.add(currentRowViewList)
        }
        return vrows
    }

    /**
     * Builds a text key for the result screen; its numeric code reaches the listener as a Char,
     * and its text size is the smaller key side divided by 1.75.
     */
    private fun createKey(text: String, code: Int): Button {
        return Button(context).apply {
            this.text = text
            setTextColor(textColor)
            gravity = Gravity.CENTER
            isAllCaps = false
            setBackgroundResource(R.drawable.bg_btn_keyboard)
            setPadding(0, 0, 0, 0)
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            setOnClickListener(keyClickListener)

            isSaveEnabled = false

            setTextSize(TypedValue.COMPLEX_UNIT_PX, (min(keyWidth, keyHeight) / 1.75).toFloat())

            // the key code travels to the listener as the tag character
            tag = code.toChar()
        }
    }

    /**
     * Views whose tag is not a Char produce no callback.
     */
    private val keyClickListener =
        OnClickListener { view: View ->
            val key = view.tag
            if (key is Char) {
                listener?.onKey(key)
            }
        }

    /**
     * A value of 1 means the size has not been computed yet.
     */
    private var keyWidth = 1
    private var keyHeight = 1

    private var extraViews: List<View> = ArrayList()

    /**
     * Splits each row's inner width evenly among that row's own keys, so shorter rows get wider
     * keys. With 1000 px inner width, a gap of 2 and 10 keys, each key is floor(982 / 10) = 98 px
     * wide and the row starts 1 px in, which centers the 2 px left over.
     */
    private fun layoutRowsSized() {
        var top = this.paddingTop
        this.rowViews.forEachIndexed { rowIndex, row ->
            if (rowIndex > 0) {
                top += this.verticalGap + this.keyHeight
            }

            val availableWidth = width - paddingLeft - paddingRight
            var buttonWidth = floor((availableWidth - (this.keyGap * (row.size - 1))).toDouble() / row.size).toInt()
            var left = paddingLeft + (availableWidth - buttonWidth * row.size - (this.keyGap * (row.size - 1))) / 2

            // A two-key row keeps a third of the width per key; with gap 0 and 1000 px this gives
            // 166 px keys.
            if (row.size == 2) buttonWidth /= 3

            row.forEachIndexed { buttonIndex, view ->
                if (buttonIndex > 0) {
                    left += this.keyGap + buttonWidth
                }

                if (row.size == 2 && buttonIndex > 0) {
                    // The second of two keys is pinned flush to the right edge, so the menu key
                    // sits left and backspace sits right.
                    left = width - buttonWidth - paddingRight
                }

                // Wordle keys are inset by a twentieth on each side, so a 98 px slot holds a 90 px
                // key.
                if (wordleMode) {
                    val ox = buttonWidth / 20
                    val oy = keyHeight / 20
                    val widthSpec = MeasureSpec.makeMeasureSpec(buttonWidth - ox * 2, MeasureSpec.EXACTLY)
                    val heightSpec = MeasureSpec.makeMeasureSpec(keyHeight - oy * 2, MeasureSpec.EXACTLY)
                    view.measure(widthSpec, heightSpec)
                    view.layout(left + ox, top + oy, left + buttonWidth - ox, top + keyHeight - oy)
                } else {
                    val widthSpec = MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY)
                    val heightSpec = MeasureSpec.makeMeasureSpec(keyHeight, MeasureSpec.EXACTLY)
                    view.measure(widthSpec, heightSpec)
                    view.layout(left, top, left + buttonWidth, top + keyHeight)
                }

                // The params record the shared key size; the size actually used comes from the
                // measure call above.
                view.layoutParams.width = this.keyWidth
                view.layoutParams.height = this.keyHeight
                view.invalidate()
            }
        }
    }

    /**
     * Lays out rows as showResultButtons leaves them: other rows get keys 1.2 key widths wide, and
     * row 1 holds the two text keys at 4 key widths each.
     */
    private fun layoutRowsFixed() {
        var sidePadding = 2 * (this.keyGap + 10)
        var top = this.paddingTop
        this.rowViews.forEachIndexed { rowIndex, row ->
            var buttonWidth = (this.keyWidth * 1.2).toInt()
            var left = this.paddingLeft
            if (rowIndex == 1) {
                buttonWidth = this.keyWidth * 4
                // With 1000 px inner width and keyWidth 90, two 360 px keys give sidePadding 140,
                // so the keys start 70 px and 570 px in and leave 70 px on the right. A GONE key
                // stays in the row and keeps its slot.
                sidePadding = (width - paddingRight - paddingLeft - row.size * buttonWidth) / 2
                left = this.paddingLeft + sidePadding/2
            }

            if (rowIndex > 0) {
                top += this.verticalGap + this.keyHeight
            }

            row.forEachIndexed { buttonIndex, view ->
                if (buttonIndex > 0) {
                    left += sidePadding + buttonWidth
                }

                val widthSpec = MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY)
                val heightSpec = MeasureSpec.makeMeasureSpec(this.keyHeight, MeasureSpec.EXACTLY)
                view.measure(widthSpec, heightSpec)
                view.layout(left, top, left + buttonWidth, top + this.keyHeight)
                view.layoutParams.width = buttonWidth
                view.layoutParams.height = this.keyHeight
                view.invalidate()
            }
        }
    }

    @ColorInt private var textColor = -0x111112
    @ColorInt private var grayTextColor = Color.parseColor("#999999")
    @ColorInt private var backgroundColor = -1

    /**
     * The gaps depend on AppUtils.isTablet, and the theme colors replace the field defaults before
     * any key is built.
     */
    init {
        this.verticalGap = if (AppUtils.isTablet(context)) 1 else 0
        this.keyGap = if (AppUtils.isTablet(context)) 2 else 0

        applyThemeColors()
    }

    private fun applyThemeColors() {
        backgroundColor = AppUtils.getThemeColor(context, R.attr.crossKBBackgroundColor)
        setBackgroundColor(backgroundColor)
        textColor = AppUtils.getThemeColor(context, R.attr.colorKeyboardText)
    }

    /**
     * Copies the shared size into every key's layout params, then resizes the text.
     */
    private fun updateKeySizes() {
        this.rowViews.forEach {
            it.forEach {
                it.layoutParams.height = this.keyHeight
                it.layoutParams.width = this.keyWidth
            }
        }
        updateTextSizes()
    }

    /**
     * Text size is the smaller key side divided by 1.5, or by 1.2 with large fonts. For a 90 × 120
     * key that is 60 px, or 75 px, and the Enter key gets 80 % of it.
     */
    fun updateTextSizes() {
        var factor = 1.5
        if (this.prefs != null && this.prefs!!.isLargeFont) {
            factor = 1.2
        }
        val textSize = (min(this.keyWidth, this.keyHeight) / factor).toFloat()
        this.rowViews.forEach { vrow ->
            vrow.forEach {
                (it as? Button)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

                // the Enter key gets a smaller text
                if ((it as? Button)?.text == "Enter") {
                    (it as? Button)
                        ?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize * 0.8).toFloat())
                }
            }
        }
    }

    /**
     * keyHeight comes from the inner height minus twice verticalGap, divided by the row count. For
     * instance, 300 px over 3 rows with a gap of 1 gives 99.
     */
    private fun computeKeySize() {
        val grid = CyrillicKeyMap.KB_GRID
        val scrRectWidth = width - paddingLeft - paddingRight
        val scrRectHeight = height - paddingTop - paddingBottom

        val rows = if (this.rowViews.isNotEmpty()) this.rowViews.size else if (!this.keys.isNullOrBlank()) 2 else 3
        this.keyHeight = (scrRectHeight - verticalGap * 2) / rows

        // Width always comes from CyrillicKeyMap.KB_GRID whatever rows are shown: its widest row
        // plus one for a row holding a space or menu key. For instance, 12 keys in 1000 px with a
        // gap of 2 give floor(978 / 12) = 81.
        val rowKeyCounts = grid.map { it.size + (if (it.contains(' ') || it.contains('\u03e7')) 1 else 0) }
        val keyNumberPerRow = rowKeyCounts.maxOrNull()!!
        this.keyWidth = floor((scrRectWidth - keyGap * (keyNumberPerRow - 1)).toDouble()/keyNumberPerRow).toInt()

        updateKeySizes()
    }

    /**
     * Only Button keys are searched, so backspace and the menu key are never found. The first key
     * whose text matches case-insensitively wins, and its bounds are relative to this view.
     */
    override fun findKeyBounds(letter: String): KeyBounds? {
        if (!AppUtils.isNotEmptyString(letter) || " " == letter) return null
        rowViews.forEach {
            it.forEach {
                (it as? Button)?.run {
                    if (text.toString().equals(letter, ignoreCase = true)) {
                        return KeyBounds(x.toInt(), y.toInt(), width, height)
                    }
                }
            }
        }
        return null
    }

    /**
     * Takes the first view of the last row, which is the menu key in the rows that initKeyboard
     * and setCustomKeyboard build. Adding this view's own x and y places the rectangle in the
     * parent's coordinates; an empty last row throws.
     */
    override fun getAbsoluteMenuCoordinates(): Rect {
        val menuButton = rowViews.last().first()
        val left = (x + menuButton.x).toInt()
        val top = (y + menuButton.y).toInt()
        return Rect(left, top, left + menuButton.width, top + menuButton.height)
    }

    fun showResultButtons(showNextButton: Boolean) {
        finished = true
        val menuKeyTag: Char = '\u03e7'

        // A layout with fewer than three rows is discarded and rebuilt in the else branch as three
        // empty rows plus a settings key.
        if (rowViews.size < 3) {
            removeAllViews()
            rowViews.forEach { it.clear() }
            rowViews.clear()
        }

        if (rowViews.any()) {
            this.rowViews.forEach {
                it.forEach {
                    if (it.tag != menuKeyTag) removeView(it)
                }
            }
            this.rowViews.forEach {
                it.removeAll { view -> view.tag != menuKeyTag }
            }
            // The kept menu key goes back to the settings icon even in hint mode.
            this.rowViews[2].firstOrNull { it.tag == menuKeyTag }.let {
                if (it is ImageButton) {
                    it.setImageResource(R.drawable.ic_settings)
                }
            }
        } else {
            // Three rows make indexes 1 and 2 valid below, and computeKeySize then sizes for three
            // rows.
            for (i in 0..2) this.rowViews.add(ArrayList())
            computeKeySize()
            val settingsButton = ImageButton(context).apply {
                setImageResource(R.drawable.ic_settings)
                setBackgroundResource(R.drawable.bg_btn_keyboard)
                setPadding(0, 0, 0, 0)
                setOnClickListener(keyClickListener)
                this.isSaveEnabled = false
                tag = menuKeyTag
            }
            addView(settingsButton)
            rowViews[2].add(settingsButton)
        }


        val tryAgainText = if (wordleMode) R.string.wordle_again else R.string.menu_item_remove
        val tryAgain = resources.getString(tryAgainText)
        // Codes 992 and 991 arrive at the listener as the tag characters of these keys.
        val tryAgainBtn = createKey(tryAgain, 992)
        addView(tryAgainBtn)
        rowViews[1].add(tryAgainBtn)

        val nextButtonText = resources.getString(R.string.btn_next_level)
        val nextBtn = createKey(nextButtonText, 991)
        addView(nextBtn)
        rowViews[1].add(nextBtn)

        // GONE hides the key but leaves it in rowViews, so the try-again key keeps its left slot.
        if (!showNextButton) nextBtn.visibility = GONE

        requestLayout()
    }

    /**
     * Non-empty keys become one uppercase letter row plus a menu and backspace row; otherwise the
     * previous rows are rebuilt.
     */
    fun initKeyboard(keys: String?) {
        Logger.println("initKeyboard $keys")

        removeAllViews()
        this.keys = keys

        if (!keys.isNullOrEmpty()) {
            rows = arrayListOf<CharArray>().also {
                it.add(keys.uppercase(Locale.ROOT).toCharArray())
                it.add(arrayOf('\u03e7', ' ').toCharArray())
            }
        }

        rowViews = buildRows(context, rows)
        computeKeySize()
        requestLayout()
    }

    /**
     * Affects only keys built after this call.
     */
    fun enableHideMenuKey() {
        hideMenuKey = true
    }

    /**
     * super is not called; every child's position comes from the row layout chosen by finished.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        Logger.println("onLayout %s %s", keyWidth, keyHeight)
        if (this.finished) layoutRowsFixed() else layoutRowsSized()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Logger.println("onSizeChanged")
        // The key size derives from the view's width and height, so it is recomputed on every size
        // change.
        computeKeySize()
    }

    /**
     * Always builds three rows. Keys longer than 5 characters split in two, the first half taking
     * the floor, so 7 characters give rows of 3 and 4; shorter keys get an empty second row. The
     * current key size is kept rather than recomputed.
     */
    fun setCustomKeyboard(keys: String) {
        this.removeAllViews()
        this.invalidate()

        val keyRows = arrayListOf<CharArray>()
        if (keys.length > 5) {
            val half: Int = keys.length / 2
            keyRows.add(keys.substring(0, half).uppercase(Locale.ROOT).toCharArray())
            keyRows.add(keys.substring(half).uppercase(Locale.ROOT).toCharArray())
        } else {
            keyRows.add(keys.uppercase(Locale.ROOT).toCharArray())
            keyRows.add(charArrayOf())
        }
        keyRows.add(arrayOf('\u03e7', ' ').toCharArray())

        rows = keyRows
        rowViews = buildRows(context, keyRows)

        updateKeySizes()
        requestLayout()
    }
}
