package crossword2

/**
 * Records edits as flat Int triples, so apply can replay them onto a Slot and clear can reset
 * them.
 */
class WordSlot {
    // Triples of (slot index, char index, letter); slot index -1 stands for the pattern itself
    private val letterEdits = mutableListOf<Int>()
    // Triples of (slot index, block pattern, illegal pattern); slot index -1 stands for the pattern itself
    private val blockEdits = mutableListOf<Int>()
    val word: String
    var crossing: Slot? = null
    var priority = 0

    constructor(word: String) {
        this.word = word
    }

    fun addLetter(slotNo: Int, charNo: Int, letter: Char) {
        letterEdits.add(slotNo);
        letterEdits.add(charNo);
        // The letter is stored as its char code to keep the list Int; apply converts it back.
        letterEdits.add(letter.toInt());
    }

    fun addBlock(slotNo: Int, blockpattern: Int, illegalpattern: Int) {
        blockEdits.add(slotNo);
        blockEdits.add(blockpattern);
        blockEdits.add(illegalpattern);
    }

    /**
     * Letters are applied before blocks, each in insertion order; a slot index missing from
     * crossings throws at the !!.
     */
    fun apply(aCrossPattern: Slot) {
        var i = 0
        while (i < letterEdits.size) {
            val slotNo = letterEdits[i++];
            val charNo = letterEdits[i++];
            val letter = letterEdits[i++].toChar();
            if (slotNo == -1) {
                aCrossPattern.letters!![charNo] = letter;
            } else {
                aCrossPattern.crossings.get(slotNo)!!.letters!![charNo] = letter;
            }
        }
        var i2 = 0
        while (i2 < blockEdits.size) {
            val slotNo = blockEdits[i2++];
            // The block pattern is skipped; only the illegal pattern is applied.
            i2++;
            val illegalpattern = blockEdits[i2++];
            if (slotNo != -1) {
                aCrossPattern.crossings.get(slotNo)!!.candidates = illegalpattern;
            } else {
                aCrossPattern.candidates = illegalpattern;
            }
        }
    }

    /**
     * Writes '.' over each recorded letter and restores candidates to the recorded block pattern.
     */
    fun clear(aCrossPattern: Slot) {
        var i = 0
        while (i < this.letterEdits.size) {
            val slotNo = this.letterEdits[i++]
            val charNo = this.letterEdits[i++]
            i++
            if (slotNo == -1) {
                aCrossPattern.letters!![charNo] = 46.toChar()
            } else {
                aCrossPattern.crossings[slotNo]!!.letters!![charNo] = 46.toChar()
            }
        }
        var i2 = 0
        while (i2 < this.blockEdits.size) {
            val slotNo = this.blockEdits[i2++]
            val blockPattern = this.blockEdits[i2++]
            i2++;
            if (slotNo != -1) {
                aCrossPattern.crossings[slotNo]!!.candidates = blockPattern
            } else {
                aCrossPattern.candidates = blockPattern
            }
        }
    }

    class PriorityComparator : Comparator<WordSlot> {
        override fun compare(o1: WordSlot, o2: WordSlot): Int {
            // Operands are reversed, so higher priority sorts first.
            return o2.priority.compareTo(o1.priority);
        }
    }
}
