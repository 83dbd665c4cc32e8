/*
 * Paints crossword cells onto an Android Canvas: letter cells with a fill, a border and a centred
 * letter, small cell numbers, and, in clue mode, clue cells with text shrunk to fit and bent
 * arrows that lead from a clue to its word. Callers set the geometry first. setCellSize also
 * refits the letter and number sizes, and setOffsetX, setOffsetY and setColumnCount place the
 * grid. After that, drawCell, drawCellNumber or drawCellWithBorder is called per cell. One set of
 * Paint objects is mutated on every draw, so concurrent calls would interfere. Two caches carry
 * work between frames: fitted clue-text bitmaps keyed by text, and gradients for locked cells
 * keyed by grid index.
 */
package crossword.draw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.LocaleList
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.LocaleSpan
import android.util.LruCache
import android.util.SparseArray
import ads.AppUtils
import ads.CategoryMigrations
import ads.GridTheme
import ads.LocaleSettings
import logging.Logger
import com.belmelor.android.crossword.core.Cell
import com.belmelor.android.crossword.core.CellState
import com.belmelor.android.crossword.core.ClueCell
import com.belmelor.android.crossword.core.Word
import java.util.Locale
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sin

/**
 * Most colours are read from options at draw time, while the letter and clue text colours are
 * copied in only by applyTheme.
 */
class CellRenderer(private val options: GridTheme) {

    /**
     * Shared by grid letters and cell numbers; drawLetter and drawCellNumber change its text size
     * temporarily and put it back.
     */
    private val letterPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * drawTextFitted overwrites its text size for every clue it lays out, so the size set by
     * fitTextSizes only lasts until the first uncached clue.
     */
    private val cluePaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Shared by arrow lines, arrowheads and clue-cell fills and borders; each user sets the style
     * and stroke width it needs before drawing.
     */
    private val arrowPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arrowPath: Path = Path()
    /**
     * Used only by drawCellWithBorder, for both its fill and its border pass.
     */
    private val fillPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * cellPaint fills and borderPaint strokes the same square in drawCellBackground.
     */
    private val cellPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Pixel shift added to every cell origin by cellX and cellY.
     */
    private var offsetX = 0
    private var offsetY = 0
    /**
     * Row stride for gradient cache keys; keys stay distinct only while every col is below this
     * count, e.g. row 3, col 4, count 10 gives key 34.
     */
    private var columnCount = 1
    private var cellSize = 0f

    /**
     * Pixel size of cell numbers, set by fitTextSizes and applied only inside drawCellNumber.
     */
    private var clueTextSize = 0
    /**
     * In clue mode, drawCell draws clue cells and arrows, rounding is off, strokes are 1 px and
     * cell numbers are skipped.
     */
    private var clueMode = false

    private val gradientCache: SparseArray<LinearGradient> = SparseArray()
    private val bitmapCache: LruCache<String, Bitmap> = BitmapCache()
    /**
     * One-char buffer so drawLetter can pass a char array to drawText without building a String
     * for each letter.
     */
    private val charBuffer = CharArray(1)
    /**
     * One dp in pixels; used as the arrow line width and to pull arrowheads back so they overlap
     * the line they end.
     */
    private val strokeWidth: Float = AppUtils.dpToPx(1).toFloat()

    /**
     * Letters are centred on the x passed to drawText and drawn bold; cluePaint starts with the
     * device locale.
     */
    init {
        letterPaint.style = Paint.Style.FILL
        letterPaint.textAlign = Paint.Align.CENTER
        letterPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        cluePaint.textSize = AppUtils.spToPx(16F)
        setPaintLocale(cluePaint, Locale.getDefault())
        cellPaint.strokeWidth = 0f
        cellPaint.style = Paint.Style.FILL
        borderPaint.style = Paint.Style.STROKE
    }

    /**
     * From API 24 a paint takes a locale list; older versions only accept a single locale.
     */
    private fun setPaintLocale(paint: TextPaint, locale: Locale) {
        if (Build.VERSION.SDK_INT >= 24) {
            paint.textLocales = LocaleList(locale)
        } else {
            paint.textLocale = locale
        }
    }

    /**
     * Fills a triangle whose tip is (x1, y1) and whose two back corners lie arlen away, 30 degrees
     * either side of the line back toward (x0, y0). Example: (0,0) to (10,0) gives tip (10,0) and
     * corners (1.34, 5) and (1.34, -5).
     */
    private fun drawArrowhead(canvas: Canvas, x0: Float, y0: Float, x1: Float, y1: Float) {
        arrowPath.reset()

        // Every caller passes a horizontal or vertical segment, so this is just the segment
        // length, and the head is as long as the segment.
        val arlen = max(abs(x0 - x1), abs(y0 - y1))
        val angle = atan2((y1 - y0).toDouble(), (x1 - x0).toDouble())
        val x2 = x1.toDouble()
        val y2 = y1.toDouble()

        arrowPath.moveTo(x1, y1)
        arrowPath.lineTo(
            (x2 - arlen * Math.cos(angle - Math.PI / 6)).toFloat(), (y2 - arlen * sin(
                angle - Math.PI / 6
            )).toFloat()
        )
        arrowPath.lineTo(
            (x2 - arlen * Math.cos(angle + Math.PI / 6)).toFloat(), (y2 - arlen * sin(
                angle + Math.PI / 6
            )).toFloat()
        )
        arrowPath.close()
        // arrowPaint is shared with the stroked arrow lines in drawClueArrow, so the style is
        // switched to fill only for the head and then put back.
        val previousStyle = getArrowPaint().style
        getArrowPaint().style = Paint.Style.FILL
        canvas.drawPath(arrowPath, getArrowPaint())
        getArrowPaint().style = previousStyle
    }

    /**
     * Left edge of a column: col 2, size 50, offsetX 10 gives 110. With forRounding the extra col
     * + 1 gives 113, so each rounded cell sits one pixel further right than the previous one and a
     * 1 px gap opens between neighbours.
     */
    private fun cellX(col: Int, cellSize: Float, forRounding: Boolean): Float {
        return col * cellSize + offsetX + (if (forRounding) col + 1 else 0)
    }

    private fun cellY(row: Int, cellSize: Float, forRounding: Boolean): Float {
        return row * cellSize + offsetY + (if (forRounding) row + 1 else 0)
    }

    /**
     * A layout's width is the wrap width, not the width of the ink, so the widest line is measured
     * to detect overflow; the result is rounded up to whole pixels.
     */
    private fun maxLineWidth(layout: Layout): Int {
        var maxWidth = 0f
        val lines = layout.lineCount
        for (i in 0 until lines) {
            val lineWidth = layout.getLineRight(i) - layout.getLineLeft(i)
            if (lineWidth > maxWidth) {
                maxWidth = lineWidth
            }
        }
        return ceil(maxWidth.toDouble()).toInt()
    }

    /**
     * Draws the arrow for a word from the cell at (col, row), which drawCell passes as the word's
     * first cell. ccPos picks the edge or corner where the arrow starts, and word.type 0 makes it
     * end pointing right instead of down. Sizes scale with arWidth, a sixth of the cell.
     */
    private fun drawClueArrow(
        canvas: Canvas,
        col: Int,
        row: Int,
        cellSize: Float,
        word: Word,
    ) {
        val paint = getArrowPaint()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        // A null ccPos draws nothing, and so does any value outside 1 to 8, since no branch
        // matches; the paint has been switched to stroke either way.
        val ccPos: Int = word.ccPos ?: return
        val acrossWord = word.type == 0
        // Example: a 60 px cell gives arWidth 10, so the arrowheads here are about 10 px long.
        val arWidth = cellSize / 6
        val cx = cellX(col, cellSize, false)
        val cy = cellY(row, cellSize, false)
        when (ccPos) {
            // Starts on the bottom edge a fifth of the way in, rises 0.75 arWidth, then turns
            // right.
            1 -> {
                val stemX = cx + cellSize / 5
                val bottomY = cy + cellSize
                val bendY = bottomY - arWidth * 0.75f
                canvas.drawLine(stemX, bottomY, stemX, bendY, paint)
                canvas.drawLine(stemX - strokeWidth / 2, bendY, stemX + arWidth, bendY, paint)
                // The head begins one stroke width before the line ends so the two overlap without
                // a visible seam; the small ±1 px shifts elsewhere do the same.
                drawArrowhead(canvas, stemX + arWidth - strokeWidth, bendY, stemX + arWidth * 2 - strokeWidth, bendY)
            }

            // Starts at the bottom-left corner and runs diagonally up into the cell, then turns
            // right for across words or down for the others.
            2 -> if (acrossWord) {
                val bottomY = cy + cellSize
                val bendX = cx + arWidth * 0.75f
                val bendY = bottomY - arWidth * 0.75f
                canvas.drawLine(cx, bottomY, bendX, bendY, paint)
                canvas.drawLine(bendX, bendY, cx + arWidth * 1.5f, bendY, paint)
                drawArrowhead(canvas, cx + arWidth * 1.5f - 1f, bendY, cx + arWidth * 2.5f - 1f, bendY)
            } else {
                val bottomY = cy + cellSize
                val bendY = bottomY - arWidth * 1.5f
                val bendX = cx + arWidth * 1.25f
                canvas.drawLine(cx, bottomY, bendX, bendY, paint)
                canvas.drawLine(bendX, bendY, bendX, bottomY - arWidth + 1f, paint)
                drawArrowhead(canvas, bendX, bottomY - arWidth, bendX, bottomY - arWidth * 0.25f)
            }

            // Starts on the left edge; an across word gets only a head, and the other words get a
            // short line that bends downward.
            3 -> {
                var cy3 = cy
                // arrowPos 0 lifts the arrow by a quarter cell and 1 drops it, matching
                // drawClueCell, which puts the arrowPos 0 clue in the upper half; any other value
                // leaves it centred.
                when (word.arrowPos) {
                    0 -> {
                        cy3 -= cellSize / 4
                    }

                    1 -> {
                        cy3 += cellSize / 4
                    }
                }
                if (acrossWord) {
                    val arrowY = cy3 + cellSize / 2
                    drawArrowhead(canvas, cx - 3, arrowY, cx + arWidth - 1, arrowY)
                } else {
                    val arrowY = cy3 + cellSize / 3
                    canvas.drawLine(cx, arrowY, cx + arWidth * 0.75f, arrowY, paint)
                    canvas.drawLine(
                        cx + arWidth * 0.75f,
                        arrowY - 1,
                        cx + arWidth * 0.75f,
                        arrowY + arWidth + 1,
                        paint
                    )
                    drawArrowhead(
                        canvas, cx + arWidth * 0.75f, arrowY + arWidth - 2, cx + arWidth * 0.75f,
                        arrowY + arWidth * 2 - 1
                    )
                }
            }

            // Starts at the top-left corner with a short diagonal, then turns right or down.
            4 -> if (acrossWord) {
                val bendY = cy + arWidth
                canvas.drawLine(cx, cy, cx + arWidth / 2, bendY, paint)
                canvas.drawLine(cx + arWidth / 2, bendY, cx + arWidth * 0.75f, bendY, paint)
                drawArrowhead(
                    canvas,
                    cx + arWidth * 0.75f - 1, bendY, cx + arWidth * 1.75f - 1, bendY
                )
            } else {
                val bendY = cy + arWidth / 2
                canvas.drawLine(cx, cy, cx + arWidth, bendY, paint)
                canvas.drawLine(cx + arWidth, bendY, cx + arWidth, cy + arWidth * 0.75f, paint)
                drawArrowhead(
                    canvas, cx + arWidth, cy + arWidth * 0.75f - 1, cx + arWidth, cy + arWidth * 1.75f
                            - 1
                )
            }

            // Starts on the top edge: across words get an L-shaped line bending right, the others
            // a single downward head at mid-width.
            5 -> if (acrossWord) {
                canvas.drawLine(cx + arWidth, cy, cx + arWidth, cy + arWidth, paint)
                canvas.drawLine(
                    cx + arWidth - strokeWidth / 2,
                    cy + arWidth,
                    cx + arWidth * 2,
                    cy + arWidth,
                    paint
                )
                drawArrowhead(
                    canvas,
                    cx + arWidth * 2 - strokeWidth,
                    cy + arWidth,
                    cx + arWidth * 3 - strokeWidth,
                    cy + arWidth
                )
            } else {
                val arrowX = cx + cellSize / 2
                drawArrowhead(canvas, arrowX, cy - 3, arrowX, cy + arWidth - 1)
            }

            // Starts at the top-right corner and runs diagonally back toward the middle, then
            // turns right or down.
            6 -> if (acrossWord) {
                val bendX = cx + cellSize - arWidth * 1.5f
                canvas.drawLine(cx + cellSize, cy, bendX, cy + arWidth * 1.25f, paint)
                canvas.drawLine(
                    bendX,
                    cy + arWidth * 1.25f,
                    cx + cellSize - arWidth,
                    cy + arWidth * 1.25f,
                    paint
                )
                drawArrowhead(
                    canvas,
                    cx + cellSize - arWidth - 1,
                    cy + arWidth * 1.25f,
                    cx + cellSize - arWidth * .2f,
                    cy + arWidth * 1.25f
                )
            } else {
                val bendX = cx + cellSize - arWidth * 0.75f
                val bendY = cy + arWidth * 0.75f
                canvas.drawLine(cx + cellSize, cy, bendX, bendY, paint)
                canvas.drawLine(bendX, bendY, bendX, cy + arWidth * 1.25f + 1, paint)
                drawArrowhead(canvas, bendX, cy + arWidth * 1.25f, bendX, cy + arWidth * 2.25f)
            }

            // Starts on the right edge at mid-height and bends downward, shifted by arWidth up or
            // down by arrowPos as in case 3.
            7 -> {
                var cy7 = cy
                when (word.arrowPos) {
                    0 -> {
                        cy7 -= arWidth
                    }

                    1 -> {
                        cy7 += arWidth
                    }
                }
                val rightX = cx + cellSize
                val lineY = cy7 + cellSize / 2
                canvas.drawLine(rightX, lineY, rightX - arWidth - 1, lineY, paint)
                canvas.drawLine(rightX - arWidth, lineY, rightX - arWidth, arWidth / 2 + cy7 + cellSize / 2 + 1, paint)
                drawArrowhead(
                    canvas,
                    rightX - arWidth, arWidth / 2 + cy7 + cellSize / 2 - 2, rightX - arWidth, cy7 + arWidth * 1.5f
                            + cellSize / 2 - 1
                )
            }

            // Starts at the bottom-right corner, runs diagonally up and inward, then turns right
            // or down.
            8 -> if (acrossWord) {
                val bendX = cx + cellSize - arWidth * 1.5f
                val bendY = cy + cellSize - arWidth * 1.25f
                canvas.drawLine(cx + cellSize, cy + cellSize, bendX, bendY, paint)
                canvas.drawLine(bendX, bendY, cx + cellSize - arWidth + 1, bendY, paint)
                drawArrowhead(
                    canvas,
                    cx + cellSize - arWidth, bendY, cx + cellSize - arWidth * 0.25f, bendY
                )
            } else {
                val rightX = cx + cellSize
                val bendY = cy + cellSize - 1.5f * arWidth
                canvas.drawLine(rightX, cy + cellSize, rightX - arWidth * 1.25f, bendY, paint)
                canvas.drawLine(
                    rightX - arWidth * 1.25f, bendY,
                    rightX - arWidth * 1.25f, cy + cellSize - arWidth + 1, paint
                )
                drawArrowhead(
                    canvas,
                    rightX - arWidth * 1.25f, cy + cellSize - arWidth,
                    rightX - arWidth * 1.25f, cy + cellSize - arWidth * 0.25f
                )
            }
        }
    }

    /**
     * Fills a clue cell, draws its border and fits one or two clues into it. The cell is inset by
     * 1 px on every side, and drawCell calls this only in clue mode, so isRounded is false and
     * every shape here is a plain rectangle.
     */
    private fun drawClueCell(cell: ClueCell, canvas: Canvas, col: Int, row: Int, cs: Float) {
        val paint = getArrowPaint()
        paint.strokeWidth = 0f
        paint.style = Paint.Style.FILL
        val x = cellX(col, cs, false) + 1
        val y = cellY(row, cs, false) + 1
        val size = cs - 2
        // Cells of 3 px or less leave no room and are skipped.
        if (size <= 1) {
            return
        }
        val word0 = cell.word
        val word1 = cell.word2
        // Plain colour when no word of the cell is selected; with one word the whole cell takes
        // the active colour, and with two only the half holding the selected clue does.
        if (!word0.isSelected && (word1 == null || !word1.isSelected)) {
            paint.color = options.getArrowClueCellColor()
            drawSquare(canvas, size, x, y, paint, 2)
        } else if (word1 != null) {
            // The upper half is active when the selected word has arrowPos 0; otherwise the lower
            // half is active.
            if (word0.isSelected && word0.arrowPos == 0
                || word1.isSelected && word1.arrowPos == 0
            ) {
                paint.color = options.getArrowClueCellActiveColor()
                drawRoundedRect(canvas, size, size / 2, x, y, paint, 2)
                paint.color = options.getArrowClueCellColor()
                drawRoundedRect(canvas, size, size / 2, x, y + size / 2, paint, 2)
            } else {
                paint.color = options.getArrowClueCellColor()
                drawRoundedRect(canvas, size, size / 2, x, y, paint, 2)
                paint.color = options.getArrowClueCellActiveColor()
                drawRoundedRect(canvas, size, size / 2, x, y + size / 2, paint, 2)
            }
        } else {
            paint.color = options.getArrowClueCellActiveColor()
            drawSquare(canvas, size, x, y, paint, 2)
        }
        // The border uses the same paint, now stroked 2 px in the stroke colour.
        paint.shader = null
        paint.color = options.getStrokeColor()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2F
        drawSquare(canvas, size, x, y, paint, 2)
        var clue0 = word0.getClue(LocaleSettings.getLanguage())
        if (word1 != null) {
            var clue1 = word1.getClue(LocaleSettings.getLanguage())
            // Puts the clue of the word with arrowPos 0 on top: word0 goes below if its arrowPos
            // is 1, or if word1 has arrowPos 0.
            if (word0.arrowPos == 1 || word1.arrowPos == 0) {
                clue0 = word1.getClue(LocaleSettings.getLanguage())
                clue1 = word0.getClue(LocaleSettings.getLanguage())
            }
            // Each half gets a text box inset 3 px, size - 6 wide and size / 2 - 6 high; the
            // divider at mid-height is drawn with the stroke paint.
            drawTextFitted(
                canvas, clue0, x + 2 + 1, y + 2 + 1,
                size - 4 - 2, size / 2 - 4 - 2, cluePaint
            )
            val lineY = y + size / 2
            canvas.drawLine(x + 2f, lineY, x + size - 2f, lineY, paint)
            drawTextFitted(
                canvas, clue1, x + 2 + 1, lineY + 2 + 1,
                size - 4 - 2, size / 2 - 4 - 2, cluePaint
            )
        } else {
            // A single clue gets a square text box covering the whole inset cell.
            drawClueText(canvas, clue0, x + 2 + 1, y + 2 + 1, size - 4 - 2, cluePaint)
        }
    }

    /**
     * Draws a rectangle, rounded when isRounded holds. Rounded shapes are inset by half the stroke
     * so the stroke stays inside the cell, with a 1 px inset when the stroke is 0 or 1. The corner
     * radii are a tenth of each side, e.g. 6 px on a 60 px square.
     */
    private fun drawRoundedRect(
        canvas: Canvas,
        width: Float,
        height: Float,
        x: Float,
        y: Float,
        paint: Paint,
        strokeWidth: Int
    ) {
        var offset = strokeWidth / 2f
        if (offset == 0f) {
            offset = 1F
        }
        if (isRounded && !clueMode) {
            canvas.drawRoundRect(
                x + offset, y + offset, x + width - offset, y + height - offset, width / 10,
                height / 10, paint
            )
        } else {
            // The square path uses the full bounds with no inset.
            canvas.drawRect(x, y, x + width, y + height, paint)
        }
    }

    private fun drawSquare(
        canvas: Canvas,
        sideSize: Float,
        left: Float,
        top: Float,
        paint: Paint,
        strokeWidth: Int
    ) {
        drawRoundedRect(canvas, sideSize, sideSize, left, top, paint, strokeWidth)
    }

    /**
     * Draws the cell's letter, upper-cased and centred in the square at (left, top); a cell with
     * no letter draws nothing.
     */
    private fun drawLetter(
        cell: Cell,
        canvas: Canvas,
        cellSize: Float,
        left: Float,
        top: Float
    ) {
        val letter = cell.letter ?: return
        val paint = letterPaint
        val c = letter.uppercaseChar()
        val textSize = paint.textSize
        // With the large font, letters are 1.2x larger, and Ñ and Ç are cut back by 10%. The size is
        // restored after drawing.
        if (options.isLargeFont() && (c == 'Ñ' || c == 'Ç')) {
            paint.textSize = textSize * 0.9f
        }
        val centeredX = left + cellSize / 2
        // Moves the baseline so the glyph box is centred: with ascent -28 and descent 8, the
        // baseline is 10 px below the centre.
        val centeredY = top + cellSize / 2 - (paint.descent() + paint.ascent()) / 2
        charBuffer[0] = c
        canvas.drawText(charBuffer, 0, 1, centeredX, centeredY, paint)
        paint.textSize = textSize
    }

    /**
     * Draws text scaled to fit a box, centred in it, via a cached bitmap. On a cache miss, the
     * text size starts at width / 12 and grows in 1 px steps until it reaches width / 4 or the
     * layout fills the box; it then shrinks in 1 px steps until it fits. The final layout is
     * rendered into a bitmap and cached.
     */
    private fun drawTextFitted(
        canvas: Canvas,
        text: CharSequence, left: Float, top: Float, width: Float,
        height: Float, paint: TextPaint
    ) {
        var string = text
        // Over 50 chars, the text keeps 49 chars plus an ellipsis, so it is 50 chars long.
        if (text.length > 50) {
            string = text.subSequence(0, 49).toString() + "…"
        }
        string = SpannableString(string.toString())
        // Tags the whole text with CategoryMigrations.rootLocale, so line breaking and hyphenation
        // use that locale instead of the paint's.
        string.setSpan(LocaleSpan(CategoryMigrations.rootLocale), 0, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The key is the text alone, so a text fitted once is drawn with that bitmap in any box
        // until it is evicted or clearCaches runs.
        var bitmap = bitmapCache[string.toString()]
        if (bitmap == null) {
            paint.textSize = width / 12
            var layout: StaticLayout = buildLayout(string, paint, width.toInt())
            var maxTextSize = width / 4
            // Example: width 54 starts at 4.5 and stops growing by 13.5, or sooner if the text
            // gets as tall as the box or a line overflows.
            while (paint.textSize < maxTextSize && layout.height < height && maxLineWidth(layout) <= width) {
                paint.textSize += 1f
                val nextLayout = buildLayout(string, paint, width.toInt())
                // A layout of zero width or height stops the search and keeps the last usable
                // layout.
                if (nextLayout.width <= 0 || nextLayout.height <= 0) {
                    break
                }
                layout = nextLayout
            }
            // Growth can overshoot by one step, so this loop steps back until both the height and
            // the widest line fit.
            while (layout.height > height || maxLineWidth(layout) > width) {
                paint.textSize -= 1f
                val nextLayout = buildLayout(string, paint, width.toInt())
                if (nextLayout.width <= 0 || nextLayout.height <= 0) {
                    break
                }
                layout = nextLayout
            }
            Logger.log("paint.textSize %s", paint.textSize)
            // The bitmap is the layout's wrap width by its height; the draw below centres it,
            // which mostly centres it vertically because its width is already about the box width.
            bitmap = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888)
            val bmpCanvas = Canvas(bitmap)
            layout.draw(bmpCanvas)
            bitmapCache.put(string.toString(), bitmap)
        }
        canvas.save()
        canvas.drawBitmap(bitmap, left + (width - bitmap.width) / 2, top + (height - bitmap.height) / 2, null)
        canvas.restore()
    }

    /**
     * Fits text into a square box as tall as it is wide.
     */
    private fun drawClueText(
        canvas: Canvas,
        text: CharSequence, left: Float, top: Float, width: Float,
        paint: TextPaint
    ) {
        drawTextFitted(canvas, text, left, top, width, width, paint)
    }

    /**
     * True only when the theme asks for a fancy grid and clue mode is off.
     */
    private val isRounded: Boolean
        get() = options.hasFancyGrid() && !clueMode

    /**
     * Centred, left-to-right, at most 4 lines ending in an ellipsis, with full hyphenation;
     * high-quality line breaking is added on API 29 and later. A zero or negative width is raised
     * to 1.
     */
    private fun buildLayout(sequence: CharSequence, paint: TextPaint, width: Int): StaticLayout {
        return StaticLayout.Builder
            .obtain(sequence, 0, sequence.length, paint, max(1, width))
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setIncludePad(false)
            .setLineSpacing(0f, 1F)
            .setTextDirection(TextDirectionHeuristics.LTR)
            .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL)
            .setMaxLines(4)
            .setEllipsize(TextUtils.TruncateAt.END)
            .apply { if (Build.VERSION.SDK_INT >= 29) setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY) }
            .build()
    }

    fun setOffsetY(offsetY: Int) {
        this.offsetY = offsetY
    }

    fun setColumnCount(columnCount: Int) {
        this.columnCount = columnCount
    }

    /**
     * Sizes letterPaint so "aa" fits the cell, then derives the sizes for numbers and clues from
     * that. Called by setCellSize whenever the size changes.
     */
    fun fitTextSizes() {
        var textSize: Float
        val bounds = Rect()
        val largeFont = options.isLargeFont()
        letterPaint.getTextBounds("aa", 0, 2, bounds)
        Logger.log("correctText, mCellSize=%s, bounds=%s", cellSize, bounds)
        // Grows the size by 1.2x until the bounds of "aa" are at least a cell wide and a cell
        // tall, so the shrink loop below always starts from a size that is too large.
        while (bounds.width() < cellSize || bounds.height() < cellSize) {
            letterPaint.textSize = (letterPaint.textSize * 1.2).toFloat()
            letterPaint.getTextBounds("aa", 0, 2, bounds)
        }
        // Maximum value that fits in cell
        textSize = letterPaint.textSize
        // Shrinks by 0.8x until "aa" plus 20% fits the cell width: with a 60 px cell, "aa" may be
        // at most 50 px wide.
        while (letterPaint.measureText("aa") * 1.2 > cellSize) {
            textSize *= 0.8f
            letterPaint.textSize = textSize
            letterPaint.getTextBounds("aa", 0, 2, bounds)
        }
        // The number size is taken before the large-font enlargement below. For example, textSize 30
        // gives 10 here, while letters go to 36 with the large font.
        clueTextSize = (textSize / 3).toInt()
        if (largeFont) {
            textSize *= 1.2f
            letterPaint.textSize = textSize
        }
        Logger.log("correctText, size=%s", textSize)
        // Clue text gets a tenth of the final letter size, rounded down, e.g. 36 gives 3.
        cluePaint.textSize = floor((textSize / 10).toDouble()).toFloat()
        Logger.log("clueTextPaint, textSize=%s", cluePaint.textSize)
    }

    /**
     * In clue mode a ClueCell draws only itself. Every other cell draws its background and letter,
     * and in clue mode it also draws an arrow for each word that begins at it.
     */
    fun drawCell(cell: Cell, canvas: Canvas, col: Int, row: Int) {
        val cs = cellSize
        if (clueMode && cell is ClueCell) {
            drawClueCell(cell, canvas, col, row, cs)
            return
        }
        drawCellBackground(cell, canvas, col, row, cs)
        val word = cell.word
        if (clueMode && word != null) {
            // The arrow belongs only to a word's first cell; the comparison uses equals against
            // the first element of word.cells.
            if (cell == word.cells.firstOrNull()) {
                // Draw arrow
                drawClueArrow(canvas, col, row, cs, word)
            }
            val word2 = cell.secondWord
            if (cell == word2?.cells?.firstOrNull()) {
                // Draw arrow
                drawClueArrow(canvas, col, row, cs, word2)
            }
        }
    }

    /**
     * Fills and borders one cell and draws its letter, with the stroke width scaled from the cell
     * size and rounding taken from isRounded.
     */
    fun drawCellBackground(cell: Cell, canvas: Canvas, col: Int, row: Int, cs: Float) {
        val cellState = cell.state
        // Black cells are left undrawn unless the theme uses the alternative style.
        if (cellState == CellState.BLACK && !options.isUseAltStyle()) {
            return
        }
        // Stroke example: a 60 px cell gives 3, which becomes 4 below; a selected or highlighted
        // cell gives ceil(4.5) = 5, then 6.
        var sw = if (clueMode)
            1 else max(1, floor((cs / 20).toDouble()).toInt())
        val rounded = isRounded
        val cX = cellX(col, cs, rounded)
        val cY = cellY(row, cs, rounded)
        if (cellState === CellState.Selected || cellState === CellState.Highlighted) {
            sw = ceil(sw * 1.5).toInt()
        }
        // Odd widths above 1 are rounded up to even, so half a stroke is a whole pixel.
        if (sw % 2 != 0 && sw > 1) {
            sw++
        }
        // Locked cells use a gradient built once at this cell's coordinates and then reused from
        // the cache; the black colour sits under the shader.
        if (cell.locked) {
            val cacheIndex = row * columnCount + col
            var gradient = gradientCache[cacheIndex]
            if (gradient == null) {
                gradient = options.createGradient(cX, cY, cs)
                gradientCache.put(cacheIndex, gradient)
            }
            cellPaint.shader = gradient
            cellPaint.color = Color.BLACK
        } else {
            cellPaint.shader = null
            when (cellState) {
                CellState.Normal -> cellPaint.color = options.getNormalColor()
                CellState.Selected -> cellPaint.color = options.getSelectedColor()
                CellState.Highlighted -> cellPaint.color = options.getHighlightedColor()
                // Black cells drawn in the alternative style are filled with the dark text colour
                // and get no border or letter.
                CellState.BLACK -> cellPaint.color = options.getDarkTextColor()
                else -> {}
            }
        }
        drawSquare(canvas, cs, cX, cY, cellPaint, sw)
        if (cellState != CellState.BLACK) {
            borderPaint.color = options.getStrokeColor()
            borderPaint.strokeWidth = sw.toFloat()
            drawSquare(canvas, cs, cX, cY, borderPaint, sw)
            drawLetter(cell, canvas, cs, cX, cY)
        }
    }

    /**
     * Draws a cell number near the top-left of the cell using letterPaint at clueTextSize; nothing
     * is drawn in clue mode or for null or empty numbers.
     */
    fun drawCellNumber(canvas: Canvas, cellNumber: String?, col: Int, row: Int) {
        if (clueMode) {
            return
        }
        if (cellNumber.isNullOrEmpty()) {
            return
        }
        val cs = cellSize
        val rounded = isRounded
        // letterPaint is centre-aligned, so x is the centre of the number: a 60 px cell gives 12
        // px in when rounded and 10 px otherwise, with the baseline 15 px down.
        val x = cellX(col, cs, rounded) + cs / if (rounded) 5 else 6
        val y = cellY(row, cs, rounded) + cs / 4
        val paint = letterPaint
        val previous = paint.textSize
        paint.textSize = clueTextSize.toFloat()
        canvas.drawText(cellNumber, x, y, paint)
        paint.textSize = previous
    }

    /**
     * Draws a cell inset by half its stroke, with colours for the w_ result states and a letter
     * colour set by state; letterPaint's colour is restored at the end.
     */
    fun drawCellWithBorder(cell: Cell, canvas: Canvas, col: Int, row: Int, cs: Float) {
        // Example: a 66 px cell gives 3, which rounds up to 4; offset 2 gives a 62 px square
        // starting 2 px in.
        var strokeWidth = max(1, floor((cs / 22).toDouble()).toInt())
        if (strokeWidth % 2 != 0 && strokeWidth > 1) {
            strokeWidth++
        }
        val offset = strokeWidth / 2
        val ox = cellX(col, cs, false) + offset
        val oy = cellY(row, cs, false) + offset
        val adjSize = cs - offset * 2
        val cellState = cell.state
        // Any state other than Normal, Highlighted and Selected gets stroke 0, which Android draws
        // as a hairline, and the rounded path then uses a 1 px inset.
        if (cellState !== CellState.Normal && cellState !== CellState.Highlighted &&
            cellState !== CellState.Selected
        ) {
            strokeWidth = 0
        }
        val paint = fillPaint
        paint.strokeWidth = 0f
        paint.style = Paint.Style.FILL
        if (cell.locked) {
            val cacheIndex = row * columnCount + col
            var gradient = gradientCache[cacheIndex]
            if (gradient == null) {
                gradient = options.createGradient(ox, oy, cs)
                gradientCache.put(cacheIndex, gradient)
            }
            paint.shader = gradient
            paint.color = Color.BLACK
        } else {
            when (cellState) {
                CellState.Normal -> paint.color = options.getNormalColor()
                CellState.Selected -> paint.color = options.getSelectedColor()
                CellState.Highlighted -> paint.color = options.getHighlightedColor()
                CellState.w_correct -> paint.color = options.getGoodCellColor()
                CellState.w_unused -> paint.color = options.getBadCellColor()
                CellState.w_used -> paint.color = options.getNormalCellColor()
                else -> {}
            }
        }
        drawSquare(canvas, adjSize, ox, oy, paint, strokeWidth)
        // The shader is cleared here because the non-locked branch above does not clear it.
        paint.shader = null
        paint.color = if (cellState === CellState.Selected) options.getStrokeColor()
        else options.getDisabledColor()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth.toFloat()
        drawSquare(canvas, adjSize, ox, oy, paint, strokeWidth)
        val savedColor = letterPaint.color
        // Locked cells draw white letters, selected and highlighted cells the theme text colour,
        // and all other cells light grey at night or white otherwise.
        when {
            cell.locked -> letterPaint.color = Color.WHITE
            cellState === CellState.Selected || cellState === CellState.Highlighted -> {
                letterPaint.color = options.getTextColor()
            }

            else -> letterPaint.color = if (options.isNightTheme()) Color.LTGRAY else Color.WHITE
        }
        drawLetter(cell, canvas, adjSize, ox, oy)
        letterPaint.color = savedColor
    }

    fun getCellSize(): Float {
        return cellSize
    }

    /**
     * Setting flags replaces them, so any flag other than anti-aliasing is cleared on each call.
     */
    fun getArrowPaint(): Paint {
        return arrowPaint.apply { flags = Paint.ANTI_ALIAS_FLAG }
    }

    /**
     * Bitmaps already in the clue cache keep the colour they were drawn with until clearCaches
     * runs.
     */
    fun applyTheme() {
        letterPaint.color = options.getTextColor()
        cluePaint.color = options.getTextColor()
    }

    /**
     * Cached gradients hold the coordinates of their first use, and cached bitmaps hold their
     * first fitted size, so both are dropped together.
     */
    fun clearCaches() {
        Logger.log("resetCache")
        bitmapCache.evictAll()
        gradientCache.clear()
    }

    /**
     * Takes effect on the next draw; no cached data is cleared.
     */
    fun setClueMode(clueMode: Boolean) {
        this.clueMode = clueMode
    }

    /**
     * Zero, negative and unchanged sizes are ignored, so fitTextSizes runs only on a real change.
     */
    fun setCellSize(cellSize: Float) {
        if (cellSize > 0 && cellSize != this.cellSize) {
            this.cellSize = cellSize
            fitTextSizes()
        }
    }

    fun setOffsetX(offsetX: Int) {
        this.offsetX = offsetX
    }

    /**
     * sizeOf reports kilobytes, so the 8192 budget holds about 8 MB of clue bitmaps before the
     * least recently used ones are evicted.
     */
    private class BitmapCache : LruCache<String, Bitmap>(8192) {

        override fun sizeOf(key: String, value: Bitmap): Int {
            return value.byteCount / 1024
        }
    }
}
