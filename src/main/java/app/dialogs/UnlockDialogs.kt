/*
 * Helpers for locked level lists. mergeLevelScores cuts a locked category's level list down to the
 * levels reached so far and copies the saved scores into it. The two show functions build, show
 * and return an AlertDialog offering an unlock for a hint cost; each action button closes the
 * dialog before running its callback.
 */
package app.dialogs

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.db.DbLevel
import ads.CategoryDb
import ads.LevelHelper

object UnlockDialogs {

    /**
     * Returns copies of [local]. For a locked category only the levels up to and including the
     * first one without a saved score in [dbScores] are returned. The saved scores are then
     * synced into the result.
     */
    fun mergeLevelScores(
        id: String,
        local: List<LevelInfo>,
        dbScores: List<DbLevel>,
    ): List<LevelInfo> {
        val locked = CategoryDb.isCategoryLocked(id)
        val merged: List<LevelInfo> = if (locked) {
            // A level counts as scored when some saved entry has the name Level.getFullName(id,
            // file).
            val firstWithoutScore = local.indexOfFirst { item ->
                dbScores.firstOrNull { it.levelName == Level.getFullName(id, item.file) } == null
            }
            // With five levels and scores for the first two, firstWithoutScore is 2, so levels 0
            // to 2 are kept. With every level scored it is -1, and the whole list is kept. With an
            // empty list lastIndex is -1 and subList(0, 0) returns nothing.
            val threshold = if (firstWithoutScore >= 0) firstWithoutScore else local.lastIndex
            local.subList(0, threshold + 1).map { it.copy() }
        } else local.map { it.copy() }

        // The scores are written into the copied items, not into the items of local.
        LevelHelper.syncCloudScores(id, merged, dbScores)
        return merged
    }

    fun showUnlockDialog(
        context: Activity,
        hintsCost: Int,
        color: Int,
        unlock: () -> Unit,
    ): AlertDialog {
        val dialogView = context.layoutInflater.inflate(R.layout.dialog_unlock, null)
        val tvUnlock = dialogView.findViewById<View>(R.id.tv_unlock)
        if (tvUnlock is TextView) {
            // The hint cost is passed to the string as text, not as a number.
            tvUnlock.text = context.getString(R.string.unclock_level, hintsCost.toString())
        }
        // The dialog can be cancelled by back or an outside tap, which calls neither callback; the
        // returned dialog lets the caller close it too.
        val builder = AlertDialog.Builder(context).setCancelable(true).setView(dialogView)
        val dialog = builder.create()

        val title = dialogView.findViewById<View>(R.id.title)
        // The title is tinted by recoloring its GradientDrawable background with the caller's
        // color.
        title?.let {
            (it.background as GradientDrawable).setColor(color)
        }
        // The dialog closes before unlock runs, so the callback can show new UI without this
        // dialog on top.
        dialogView.findViewById<View>(R.id.btn_unlock)?.setOnClickListener {
            dialog.dismiss()
            unlock()
        }
        dialogView.findViewById<View>(R.id.btn_hint_cancel)?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        return dialog
    }

    /**
     * Works like showUnlockDialog with its own layout and text, plus an ad button that closes the
     * dialog and then runs watch.
     */
    fun showUnlockWithAdDialog(
        context: Activity,
        hintsCost: Int,
        color: Int,
        unlock: () -> Unit,
        watch: () -> Unit,
    ): AlertDialog {
        val dialogView = context.layoutInflater.inflate(R.layout.dialog_unlock2, null)
        val tvUnlock = dialogView.findViewById<View>(R.id.tv_unlock)
        if (tvUnlock is TextView) {
            tvUnlock.text = context.getString(R.string.unclock_level2, hintsCost.toString())
        }
        val builder = AlertDialog.Builder(context).setCancelable(true).setView(dialogView)
        val dialog = builder.create()

        val title = dialogView.findViewById<View>(R.id.title)
        title?.let {
            (it.background as GradientDrawable).setColor(color)
        }
        dialogView.findViewById<View>(R.id.btn_unlock)?.setOnClickListener {
            dialog.dismiss()
            unlock()
        }
        dialogView.findViewById<View>(R.id.btn_ad)?.setOnClickListener {
            dialog.dismiss()
            watch()
        }
        dialogView.findViewById<View>(R.id.btn_hint_cancel)?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        return dialog
    }
}
