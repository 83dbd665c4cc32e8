/*
 * Game runs play on one crossword Level: it keeps a selected cell and its word, handles taps,
 * typed keys and hints, decides when words and the whole puzzle are solved, and adds up play time.
 * Input methods change cell letters and locks, then check the crossing word and the current word,
 * then check game over, and then either report the end to the listener or move the selection. Word
 * highlighting and selection flags are shared state, so the old word must be unselected before a
 * new word is selected, and the selected cell is marked Selected only after its word has been
 * highlighted. Settings are read through getters on every use, so changing them takes effect at
 * once. Calls to startTime and stopTime are meant to come in pairs.
 */
package com.belmelor.android.crossword.core

import ads.SoundPlayer
import logging.Logger

class Game(private val level: Level, private val settings: GameSettings, private val listener: GameListener?, private val soundPlayer: SoundPlayer?) {

    /**
     * Seconds since the epoch when the current timing period began, or 0 when no period is
     * running; stopTime uses 0 to ignore a stop with no matching start.
     */
    private var startSeconds = 0
    /**
     * The cell that receives typed letters; its word is the active direction. It changes only
     * through setSelected, which also notifies the listener.
     */
    var selected: Cell? = null
        private set

    private val clearUnsolved get() = settings.isClearBadWord
    private val jumpToFirstEmptyCellInEnd get() = settings.isJumpToFirstEmptyInWordEnd
    private val jumpToNextWord get() = settings.isJumpToNextWordAtTheEnd
    private val lockSolvedWords get() = settings.isLockSolvedWords
    /**
     * Inverted: this is true when the select-first-empty-cell setting is off, and it is the flag
     * passed to every firstUnlockedCell call.
     */
    private val selectFirstCellOnWordSelect get() = !settings.isSelectFirstEmptyCellOnWordSelection
    private val skipFilled get() = settings.isSkipFilledSquaresOnKeyEnter

    /**
     * Chooses the starting cell: the first unlocked cell of the first unsolved across word. If
     * that word has no unlocked cell, the loop still breaks and selection stays null, so the down
     * words are tried next.
     */
    init {
        for (word in level.wordsCross) {
            if (!word.isSolved) {
                setSelected(word.cells.firstOrNull { !it.locked })
                break
            }
        }
        if (selected == null) { //no unsolved cross word
            level.wordsDown.firstOrNull { !it.isSolved }?.let {
                setSelected(it.cells.firstOrNull { !it.locked })
            }
        }

        // makeSelected turns unlocked cells Highlighted, so the start cell must be set to Selected
        // afterwards.
        selected?.let {
            makeSelected(it.word)
            it.state = CellState.Selected
        }

        refreshGrid()

        // A level that is already complete when loaded is marked solved without calling
        // listener.gameOver.
        if (checkGameOver()) {
            level.isSolved = true
        }
    }

    /**
     * Checks the word that crosses the given cell; returns false when there is no cell or no
     * crossing word.
     */
    private fun checkAnotherSolved(cell: Cell? = selected, fromHint: Boolean = false): Boolean {
        return cell?.secondWord?.let {
            checkSolved(it, fromHint)
        } ?: false
    }

    /**
     * In lock mode, game over relies on each word's isSolved flag. Otherwise every word only needs
     * a correct value, and the correct words are then locked. Only level.isSolved is set here;
     * callers notify the listener.
     */
    private fun checkGameOver(): Boolean {
        var success = false
        if (lockSolvedWords) {
            success = level.wordsCross.all { it.isSolved } && level.wordsDown.all { it.isSolved }
        } else {
            if (level.wordsCross.all { it.isValueCorrect } && level.wordsDown.all { it.isValueCorrect }) {
                level.makeCorrectWordsLocked()
                success = true
            }
        }

        if (success) {
            level.isSolved = true
        }
        return success
    }

    /**
     * In lock mode, a correct value is enough. Otherwise every cell must already be locked, for
     * example by hints, so a correctly typed word with unlocked cells returns false. On success
     * this plays the solve sound and reports the word.
     */
    private fun checkSolved(word: Word, fromHint: Boolean = false): Boolean {
        if (word.isValueCorrect) {
            var ok = lockSolvedWords
            if (!ok) {
                ok = word.cells.all { it.locked }
            }

            if (ok) {
                word.makeSolved()
                soundPlayer?.playSolve()
                listener?.wordSolved(word, fromHint)
                return true
            }
        }
        return false
    }

    private fun checkSolved(fromHint: Boolean = false): Boolean {
        return selected?.word?.let {
            checkSolved(it, fromHint)
        } ?: false
    }

    /**
     * Returns the first unsolved word after start in words, or else the first unsolved word in
     * words2, or else wraps to the first unsolved word in words, which may be start itself.
     * Returns null when start is not in words, so the caller can retry with the lists swapped.
     * Example: across [A solved, B start, C solved] and down [D unsolved] gives D.
     */
    private fun findNextUnsolved(words: List<Word>, words2: List<Word>, start: Word): Word? {
        var isReached = false
        var firstUnsolved: Word? = null

        for (word in words) {
            if (!word.isSolved && firstUnsolved == null) {
                firstUnsolved = word
            }
            // This is checked before the start match below, so start itself is never returned as
            // the word after start.
            if (isReached && !word.isSolved) {
                return word
            }

            if (word === start) {
                isReached = true
            }
        }

        if (!isReached) return null

        for (word in words2) {
            if (!word.isSolved) {
                return word
            }
        }

        return firstUnsolved
    }

    /**
     * Mirror of findNextUnsolved: the last unsolved word before start, or else the last unsolved
     * word in words2, or else the last unsolved word in words, which must then be at or after
     * start. Returns null when start is not in words.
     */
    private fun findPrevUnsolved(words: List<Word>, words2: List<Word>, start: Word): Word? {
        var isReached = false
        var lastUnsolved: Word? = null
        var prevUnsolved: Word? = null

        for (word in words) {
            if (word === start) {
                isReached = true
            }

            if (!word.isSolved) {
                if (!isReached) {
                    prevUnsolved = word
                    lastUnsolved = prevUnsolved
                } else {
                    lastUnsolved = word
                }
            }
        }

        if (!isReached) {
            return null
        }

        if (prevUnsolved != null) return prevUnsolved

        var lastUnsolved2: Word? = null
        for (word2 in words2) {
            if (!word2.isSolved) {
                lastUnsolved2 = word2
            }
        }

        if (lastUnsolved2 == null) return lastUnsolved

        return lastUnsolved2
    }

    /**
     * Highlights only the unlocked cells of an unsolved word, and calls setCurrent on every cell
     * so the crossing cells follow this word.
     */
    private fun makeSelected(word: Word) {
        word.selected = true

        for (cell in word.cells) {
            if (!word.isSolved) {
                if (!cell.locked) {
                    cell.state = CellState.Highlighted
                }
            }

            cell.setCurrent(word)
        }

        listener?.wordSelected(word)
    }

    /**
     * Every cell goes back to Normal, locked cells included. Letters in unlocked cells of an
     * unsolved word are erased only when both clearUnsolved and lockSolvedWords are on.
     */
    private fun makeUnselected(word: Word) {
        word.selected = false

        for (cell in word.cells) {
            cell.state = CellState.Normal
            if (cell.locked || word.isSolved) continue

            if (clearUnsolved && lockSolvedWords) {
                cell.letter = null
            }
        }
    }

    /**
     * Switches the highlight to the crossing word at this cell. The selected cell is not changed
     * here; onClick sets its state afterwards.
     */
    private fun swapWords(cell: Cell) {
        val word = cell.secondWord
        if (word != null) {
            makeUnselected(cell.word)
            makeSelected(word)
        }
    }

    /**
     * With singleCell, one letter is revealed and locked; otherwise the whole current word is
     * revealed. Returns true and reports hintType to the level only when something was revealed.
     */
    fun hint(singleCell: Boolean, hintType: Int): Boolean {
        val cell = selected ?: return false
        val word = cell.word

        if (singleCell) {
            if (cell.locked) return false
            if (word.cells.all { it.locked }) return false

            var newSelected: Cell? = cell
            val letter = cell.letter
            if (letter != null) {
                // If the current cell is empty or wrong, it is revealed itself. If it is already
                // correct, the hint goes to the next cell after it that is unlocked and not
                // correct, or else the first such cell in the word, or else the first unlocked
                // cell.
                if (cell.answer.equals(letter, true)) {
                    val index = word.cells.indexOfFirst { it === cell }
                    newSelected = word.cells.withIndex().firstOrNull {
                        val cell = it.value
                        !(it.index <= index || cell.locked || cell.letter?.equals(cell.answer, true) == true)
                    }?.value

                    //No such cell after this one - find first not correct
                    if (newSelected == null) {
                        newSelected = word.cells.firstOrNull {
                            !it.locked && it.letter?.equals(it.answer, true) != true
                        }
                    }
                    //All correct - take first unlocked
                    if (newSelected == null) {
                        newSelected = word.cells.firstOrNull { !it.locked }
                    }
                }
            }

            if (newSelected != null) {
                newSelected.letter = newSelected.answer
                newSelected.locked = true

                // The crossing word is checked first; if it is solved, its solve sound replaces
                // the coin sound below.
                val success = checkAnotherSolved(newSelected, true)

                if (checkSolved(true)) {
                    if (checkGameOver()) {
                        listener?.gameOver(level)
                    } else {
                        selectNext(false)
                    }
                } else if (newSelected.word.isValueCorrect && checkGameOver()) {
                    listener?.gameOver(level)
                } else {
                    // After the reveal, the cursor moves to the next unlocked cell after the
                    // revealed one, skipping filled cells when skipFilled is on, or else to the
                    // first unlocked cell of the word.
                    val index = word.cells.indexOfFirst { it === newSelected }
                    val later = newSelected.word.cells.withIndex().firstOrNull {
                        val cell = it.value
                        !((skipFilled && !cell.isEmpty) || it.index <= index || cell.locked)
                    }
                    val next = later?.value ?: newSelected.word.cells.firstOrNull { !it.locked }

                    //highlight
                    selected?.let {
                        if (!it.locked) {
                            it.state = CellState.Highlighted
                        }
                    }

                    next?.state = CellState.Selected

                    setSelected(next)

                    if (!success) {
                        soundPlayer?.playCoin()
                    }
                }

                level.onHint(hintType)
                return true
            }
        } else if (!word.isSolved) {
            // The answer must have at least as many characters as the word has cells, or
            // letters[item.index] throws.
            val answer = word.answer
            val letters = answer.toList()

            word.cells.withIndex().forEach { item ->
                item.value.let {
                    it.locked = true
                    it.letter = letters[item.index]

                    // Each crossing word is checked as soon as its shared letter is placed.
                    it.secondWord?.let {
                        if (!it.isSolved) {
                            checkAnotherSolved(item.value, true)
                        }
                    }
                }

            }

            // The result is not used; game over is checked either way.
            checkSolved(true)

            if (checkGameOver()) {
                listener?.gameOver(level)
            } else {
                selectNext(false)
            }

            level.onHint(hintType)

            return true
        }
        return false
    }

    /**
     * Moves to the next unlocked cell of the word, wrapping past the end. Example: four cells,
     * cursor at 3, cell 0 locked, cell 1 unlocked: the index goes 4, wraps to 0, skips it, and
     * stops at 1. The loop runs size+1 times, so when every cell is locked it ends on a locked
     * cell and the check below leaves the selection as it is.
     */
    fun moveCurrentTutorCellForward() {
        val cell = selected ?: return
        val cells = cell.word.cells

        val index = cells.indexOf(cell)
        var newIndex = index + 1

        for (i in cells.size downTo 0) {
            if (newIndex == cells.size) {
                newIndex = 0
            }

            if (!cells[newIndex].locked) {
                break
            }
            newIndex++
        }

        if (newIndex < cells.size) {
            val newSelected = cells[newIndex]
            if (!newSelected.locked) {
                cells[index].state = CellState.Highlighted
                setSelected(newSelected)
                cells[newIndex].state = CellState.Selected
            }
        }
    }

    /**
     * A clue cell with two words switches to word2 when its first word is already the current one,
     * so repeated taps alternate between them.
     */
    fun onClick(cell: Cell) {
        if (cell is ClueCell) {
            val word = if (cell.word2 != null && selected?.word == cell.word) {
                cell.word2
            } else {
                cell.word
            }
            selectWord(word)

            if (selected == null) {
                setSelected(cell.word.cells.firstOrNull())
            }
        } else {
            val selected = selected

            if (selected == null) {
                setSelected(cell)
                cell.word.let {
                    makeSelected(it)
                }
            } else if (selected == cell) {
                swapWords(cell)
            } else {
                if (selected.word != cell.word) {
                    //Swap word on solved.
                    val second = cell.secondWord
                    // When the clicked cell's current word is solved and the crossing word is not,
                    // the cell is switched to the crossing word before highlighting.
                    if (second != null) {
                        if (cell.word.isSolved && !second.isSolved) {
                            //continue with the unsolved second word
                            cell.setCurrent(second)
                        }
                    }

                    //Swap word
                    makeUnselected(selected.word)

                    makeSelected(cell.word)
                } else if (!selected.locked) {
                    selected.state = CellState.Highlighted
                }

                // set clicked as current. All others will not be changed.
                setSelected(cell)

                // A locked cell cannot take input, so the selection moves to an unlocked cell of
                // the same word when there is one.
                if (cell.locked) {
                    //try fetch first unlocked cell for insert
                    cell.word.firstUnlockedCell(selectFirstCellOnWordSelect)?.let {
                        setSelected(it)
                    }
                }
            }

            // The click sound plays even when the selected cell is locked and keeps its state.
            this.selected?.let { cell ->
                if (!cell.locked) {
                    cell.run {
                        state = CellState.Selected
                    }
                }
                soundPlayer?.playClick()
            }
        }
    }

    /**
     * A space erases, an underscore clears the word's unlocked cells, and any other character is
     * written into the cell. Input is ignored when nothing is selected or the selected cell is
     * locked.
     */
    fun onKey(c: Char) {
        val currentCell = selected
        if (currentCell == null || currentCell.locked) return

        val letterOld = currentCell.letter

        val word = currentCell.word

        currentCell.letter = if (SPACE == c) SPACE else c
        // True when the crossing word became solved; it silences the click sound at the end.
        val success = checkAnotherSolved()
        if (checkSolved()) {
            if (!checkGameOver()) {
                selectNext(false)
            } else {
                listener?.gameOver(level)
            }
            return
        } else if (currentCell.word.isValueCorrect && checkGameOver()) {
            listener?.gameOver(level)
            return
        }

        // If the selected cell is not found in its word, the letter stays but the cursor does not
        // move.
        val index = word.cells
            .indexOfFirst { it == currentCell }
            .takeIf { it != -1 }
            ?: return

        val next = when (c) {
            // Backspace: if the cell was already blank, the nearest unlocked cell before it is
            // blanked and selected. Example: cells [x, locked, blank] with the cursor on 2: cell 1
            // is skipped and cell 0 is blanked and selected. If the cell had a letter, the cursor
            // stays where it is.
            SPACE -> {
                var prevCell: Cell? = null
                if (letterOld == null || letterOld == SPACE) {
                    if (index > 0) {
                        var i = index - 1
                        while (true) {
                            if (i <= -1) {
                                break
                            }
                            val prev = word.cells[i]
                            if (!prev.locked) {
                                prev.letter = SPACE
                                prevCell = prev
                                break
                            }
                            i--
                        }
                    }
                }
                prevCell
            }

            // Unlocked letters become a space rather than null, and the cursor goes to the last
            // unlocked cell.
            UNDER_LINE -> {
                //clear unlocked letters
                word.cells.forEach {
                    if (!it.locked) {
                        it.letter = SPACE
                    }
                }
                word.cells.findLast { !it.locked }
            }

            else -> {
                (if (index > 0 && word.cells[index - 1].locked
                    && word.cells[index - 1].answer.lowercaseChar() == c.lowercaseChar()
                    && currentCell.answer.lowercaseChar() != c.lowercaseChar()
                    && !(letterOld != null && c.lowercaseChar() == letterOld.lowercaseChar())
                ) {
                    //keep selection on the current cell
                    currentCell
                } else {
                    //normal moving in words
                    val cells = word.cells
                    // When the typed letter matches the locked cell just before this one, is wrong
                    // here and is not a retype of the old letter, the cursor stays. Otherwise each
                    // fallback runs only when the one before gave null: the next usable cell
                    // forward, then the first empty cell of the word, then the next word, then the
                    // first unlocked cell after this one, then the first unlocked cell of the word
                    // if a crossing word was just solved.
                    var cell: Cell? = null

                    //go by cells forward
                    for (i in (index + 1) until cells.size) {
                        val candidate = cells[i]
                        // Reads as (skipFilled and filled) or locked: locked cells are always
                        // skipped.
                        if (skipFilled && !candidate.isEmpty || candidate.locked) {
                            //skip filled or locked
                            continue
                        }

                        cell = candidate
                        break
                    }
                    cell
                }) ?: (if (jumpToFirstEmptyCellInEnd) {
                    //go by word from start
                    word.cells.firstOrNull {
                        it.isEmpty
                    }
                } else {
                    null
                }) ?: (if (jumpToNextWord) {
                    // Moving to the next word returns at once, so no click sound plays for this
                    // key.
                    selectNext()
                    return
                } else {
                    null
                }) ?: (if (skipFilled) {
                    //first unlocked cell after current
                    var cell: Cell? = null
                    // This runs only when skipFilled left no forward cell; filled cells are now
                    // allowed, only locked ones are skipped.
                    for (i in (index + 1) until word.cells.size) {
                        if (!word.cells[i].locked) {
                            cell = word.cells[i]
                            break
                        }
                    }
                    cell
                } else {
                    null
                }) ?: (if (success) {
                    //another word solved
                    word.cells.firstOrNull {
                        !it.locked
                    }
                } else {
                    null
                })
            }
        }

        // The old cell is set to Highlighted even when it is locked.
        next?.let {
            selected?.state = CellState.Highlighted
            it.state = CellState.Selected
            setSelected(it)
        }
        // A click sounds only with the custom keyboard and only when no crossing word was solved.
        if (settings.isCustomKeyboard) {
            if (!success) {
                soundPlayer?.playClick()
            }
        }
    }

    fun refreshGrid() {
        //mark locked all correct words
        if (lockSolvedWords) {
            level.makeCorrectWordsLocked()
        }
    }

    /**
     * Restores a saved selection; a cell index out of range keeps the cell that selectWord chose.
     */
    fun restoreSelectedWord(wordId: Int, cellIndex: Int, isCross: Boolean) {
        Logger.log("restore $wordId $cellIndex $isCross")
        val word = (if (isCross) level.wordsCross else level.wordsDown).find { it.id == wordId }
        if (word != null) {
            selectWord(word)

            if (cellIndex >= 0 && cellIndex < word.cells.size) {
                val cell = word.cells[cellIndex]
                if (selected != cell) {
                    selected?.state = CellState.Highlighted
                    cell.state = CellState.Selected
                    setSelected(cell)
                }
            }
        }
    }

    /**
     * The current word is looked up in the across list first. For a down word that search returns
     * null, so it is repeated with the lists swapped.
     */
    fun selectNext(playSound: Boolean = true) {
        val selected = selected ?: return
        val word = selected.word
        val words = level.wordsCross
        val words2 = level.wordsDown

        var next = findNextUnsolved(words, words2, word)
        if (next === null) {
            //roll-up
            next = findNextUnsolved(level.wordsDown, level.wordsCross, word)
        }
        if (next === null) return

        makeUnselected(word)

        // The cell is set before makeSelected highlights the word; it is then raised to Selected.
        setSelected(next.firstUnlockedCell(selectFirstCellOnWordSelect))
        makeSelected(next)

        this.selected?.state = CellState.Selected

        if (playSound) {
            soundPlayer?.playClick()
        }
    }

    /**
     * Same flow as selectNext, going backwards; the click sound always plays.
     */
    fun selectPrev() {
        val selected = selected ?: return
        val word = selected.word
        val words = level.wordsCross
        val words2 = level.wordsDown

        var next = findPrevUnsolved(words, words2, word)
        if (next === null) {
            //roll-down
            next = findPrevUnsolved(level.wordsDown, level.wordsCross, word)
        }
        if (next === null) return

        makeUnselected(word)

        setSelected(next.firstUnlockedCell(selectFirstCellOnWordSelect))
        makeSelected(next)

        this.selected?.state = CellState.Selected

        soundPlayer?.playClick()
    }

    /**
     * The previous word is unselected first, then the new word's chosen cell is selected and
     * highlighted.
     */
    fun selectWord(word: Word) {
        selected?.let { makeUnselected(it.word) }
        setSelected(word.firstUnlockedCell(selectFirstCellOnWordSelect))
        makeSelected(word)
        selected?.state = CellState.Selected
    }

    /**
     * The listener is told only about non-null cells; clearing the selection is not reported.
     */
    fun setSelected(selected: Cell?) {
        this.selected = selected

        selected?.let {
            listener?.cellSelected(it)
        }
    }

    fun startTime() {
        // Wall-clock seconds are truncated to Int; the level's stored total is not changed until
        // stopTime.
        startSeconds = (System.currentTimeMillis() / 1000).toInt()
        Logger.logFormat("startTime %s, total:%s", startSeconds, level.seconds)
    }

    fun stopTime() {
        // A stop without a start, or a second stop, does nothing because startSeconds is 0 then.
        if (startSeconds > 0) {
            val curr = (System.currentTimeMillis() / 1000).toInt()
            val time = curr - startSeconds
            level.seconds += time

            Logger.logFormat("stopTime (%s) --- (%s) --- total: %s secs", time, startSeconds, level.seconds)
            startSeconds = 0
        }
    }
}

/**
 * A space marks an erased cell; the underscore key clears the whole word.
 */
private const val SPACE: Char = ' '
private const val UNDER_LINE: Char = '_'
