package com.belmelor.android.crossword.view

import android.content.Context
import android.util.AttributeSet

import androidx.cardview.widget.CardView

/**
 * This corresponds to the square card view that keeps its width == height
 */
class SquareCardView
@JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    CardView(context, attrs, defStyleAttr) {

    // Both dimensions are measured with the height spec, so the width follows the height.
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec)
    }
}
