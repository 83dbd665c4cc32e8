/*
 * A View that draws a red, stroked, rounded rectangle at the bounds last passed to setRect. Until
 * setRect is called, the rectangle is empty.
 */
package draw

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import crossword.draw.KeyBounds

/** Tutorial overlay over the keyboard: a frame around the key to press next. */
class HintOverlayView(context: Context) : View(context) {
    private val rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // 3dp converted to pixels; for example, density 2.0 gives a 6px stroke.
        strokeWidth = 3 * context.resources.displayMetrics.density
        color = Color.RED
    }

    fun setRect(bounds: KeyBounds) {
        // The key's integer edges are copied as floats, and invalidate schedules onDraw to draw
        // the new frame.
        rect.set(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat())
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(rect, 8f, 8f, paint)
    }
}
