/*
 * Paints real grids into bitmaps and reads pixels back to check the cell renderer. The colour
 * prefs are committed first, because the settings, locale and theme are built after that write and
 * the theme's reload reads them. A Game over the ring level selects a cell. The Grid then draws
 * every cell through one CellRenderer at 40 pixels per cell. The same renderer, switched to clue
 * mode, then draws the arrow level.
 */
package com.belmelor.android.crossword.core

import ads.AppUtils
import ads.GridTheme
import ads.PrefsGameSettings
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import app.billing.RemoteConfig
import crossword.draw.CellRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GridTest {

    @Test
    fun drawsEachCellInTheColourOfItsState() {
        val ctx: Context = RuntimeEnvironment.getApplication()
        AppUtils.setAppContext(ctx)
        // The theme's reload below reads these four keys, and the assertions expect exactly these
        // colours.
        ctx.getSharedPreferences("colors", Context.MODE_PRIVATE).edit()
            .putInt("cell_color_normal", Color.WHITE).putInt("cell_color_hlighted", Color.YELLOW)
            .putInt("cell_color_selected", Color.GREEN).putInt("cell_color_stroke", Color.BLACK).commit()
        val prefs = PrefsGameSettings(ctx, RemoteConfig())
        prefs.setCustomTheme(true)
        ads.LocaleSettings.init(ctx, prefs)
        val theme = GridTheme(ctx, RemoteConfig(), prefs)
        theme.reloadColors(ctx)

        val level = Level.buildLevel(ringData(), "classic")
        Game(level, GameTest.Settings(), null, null)        // selects the first cell of КОТ
        val renderer = CellRenderer(theme)
        renderer.setCellSize(40f)
        // The ring level is 3 cells by 3, and at 40 pixels a cell that makes a 120-pixel square.
        val bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
        Grid(level, renderer).draw(Canvas(bitmap), 0, 0)

        // Samples 30 pixels into the cell, clear of its border, so cell (1, 0) is read at pixel
        // (70, 30).
        fun colourAt(col: Int, row: Int) = bitmap.getPixel(col * 40 + 30, row * 40 + 30)
        assertEquals(Color.GREEN, colourAt(0, 0))
        assertEquals(Color.YELLOW, colourAt(1, 0))
        assertEquals(Color.WHITE, colourAt(0, 1))
        assertEquals(Color.TRANSPARENT, colourAt(1, 1))     // the black cell is left out

        val arrows = Level.buildLevel(arrowData(), "letter")
        Game(arrows, GameTest.Settings(), null, null)
        renderer.setClueMode(true)
        // The arrow level reaches from column 0 to 3 and from row 0 to 3, so four cells of 40
        // pixels give 160.
        val b2 = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)
        Grid(arrows, renderer).draw(Canvas(b2), 0, 0)
        // the shared clue cell shows both clues, one in each half
        fun inked(top: Int) = (4..36).any { x -> (top..top + 14).any { y -> b2.getPixel(x, y) != Color.TRANSPARENT } }
        // Each probe scans columns 4 to 36 over 15 rows inside cell (0, 0): top 4 covers rows 4 to
        // 18 and top 22 covers rows 22 to 36, so each half must hold a drawn pixel.
        assertTrue(inked(4))
        assertTrue(inked(22))
    }
}
