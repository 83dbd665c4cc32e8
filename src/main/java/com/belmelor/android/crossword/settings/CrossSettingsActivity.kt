/*
 * Shows the crossword settings screen, where six checkboxes each mirror a boolean in the injected
 * PrefsGameSettings. onCreate inflates the layout, injects dependencies and sets up a toolbar with
 * an up arrow. It then copies each stored value into its checkbox and attaches the row click
 * listeners. Each row click changes the stored value and its checkbox together, so the screen and
 * the preferences stay in step without a separate save.
 */
package com.belmelor.android.crossword.settings

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import ads.PrefsGameSettings
import analytics.TrackerHub
import databinding.CrossSettingsBinding
import crossword.ui.BaseActivity
import javax.inject.Inject

class CrossSettingsActivity : BaseActivity() {

    @Inject
    lateinit var preferences: PrefsGameSettings

    @Inject lateinit var analyticsWrapper: TrackerHub

    /**
     * Assigned at the start of onCreate, before any listener that uses it is attached.
     */
    private lateinit var binding: CrossSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CrossSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        (applicationContext as App).appComponent().inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The up arrow shown here is what produces the android.R.id.home item handled in
        // onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.settings_section_crossword)

        // Reading preferences here relies on the injection above having run, because the lateinit
        // field is unset before that.
        binding.checkClearBadWord.isChecked = preferences.isClearBadWord
        binding.checkSelectFirstEmptyCell.isChecked = preferences.isSelectFirstEmptyCellOnWordSelection
        binding.checkJumpToFirstEmptyInWordEnd.isChecked = preferences.isJumpToFirstEmptyInWordEnd
        binding.checkLockSolvedWords.isChecked = preferences.isLockSolvedWords
        binding.checkSkipFilledSquares.isChecked = preferences.isSkipFilledSquaresOnKeyEnter
        binding.checkJumpToNextWordAtTheEnd.isChecked = preferences.isJumpToNextWordAtTheEnd

        bindClickListeners()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item acts like the back button, and any other item goes to the superclass.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun bindClickListeners() {
        // Each toggle writes the inverted stored value and then reads it back into the checkbox,
        // so the checkbox always shows what was stored. For example, stored true is saved as
        // false, and the box is unchecked.
        binding.rowSelectFirstEmptyCell.setOnClickListener {
            preferences.setSelectFirstEmptyCell(!preferences.isSelectFirstEmptyCellOnWordSelection)
            binding.checkSelectFirstEmptyCell.isChecked = preferences.isSelectFirstEmptyCellOnWordSelection
        }
        binding.rowJumpToFirstEmptyInWordEnd.setOnClickListener {
            preferences.setJumpToFirstEmptyInWordEnd(!preferences.isJumpToFirstEmptyInWordEnd)
            binding.checkJumpToFirstEmptyInWordEnd.isChecked = preferences.isJumpToFirstEmptyInWordEnd
        }
        binding.rowLockSolvedWords.setOnClickListener {
            preferences.setLockSolvedWords(!preferences.isLockSolvedWords)
            binding.checkLockSolvedWords.isChecked = preferences.isLockSolvedWords
        }
        binding.rowSkipFilledSquares.setOnClickListener {
            preferences.setSkipFilledSquares(!preferences.isSkipFilledSquaresOnKeyEnter)
            binding.checkSkipFilledSquares.isChecked = preferences.isSkipFilledSquaresOnKeyEnter
        }
        binding.rowJumpToNextWordAtTheEnd.setOnClickListener {
            preferences.setJumpToNextWordAtTheEnd(!preferences.isJumpToNextWordAtTheEnd)
            binding.checkJumpToNextWordAtTheEnd.isChecked = preferences.isJumpToNextWordAtTheEnd
        }
        // Here the order is reversed: the checkbox is flipped first and then saved. This keeps the
        // two in step only because onCreate loaded the checkbox from preferences.
        binding.rowClearBadWord.setOnClickListener {
            binding.checkClearBadWord.isChecked = !binding.checkClearBadWord.isChecked
            preferences.setClearBadWord(binding.checkClearBadWord.isChecked)
        }
    }
}
