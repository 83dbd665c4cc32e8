package com.belmelor.android.crossword.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * This corresponds to the square frame layout that keeps its width == height
 */
class SquareFrameLayout
@JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    // Both dimensions are measured with the width spec, so the height follows the width.
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
