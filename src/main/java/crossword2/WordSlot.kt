package crossword2

/**
 * Records edits as flat Int triples, so apply can replay them onto a Slot and clear can reset
 * them.
 */
class WordSlot {
    // Triples of (slot index, char index, letter); slot index -1 stands for the pattern itself
    private val letterEdits = mutableListOf<Int>()
    // Triples of (slot index, candidates before, candidates after); slot index -1 stands for the pattern itself
    private val candidateEdits = mutableListOf<Int>()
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

    fun addCandidateChange(slotNo: Int, oldCandidates: Int, newCandidates: Int) {
        candidateEdits.add(slotNo);
        candidateEdits.add(oldCandidates);
        candidateEdits.add(newCandidates);
    }

    /**
     * Letters are applied before candidate counts, each in insertion order; a slot index missing
     * from crossings throws at the !!.
     */
    fun apply(slot: Slot) {
        var i = 0
        while (i < letterEdits.size) {
            val slotNo = letterEdits[i++];
            val charNo = letterEdits[i++];
            val letter = letterEdits[i++].toChar();
            if (slotNo == -1) {
                slot.letters!![charNo] = letter;
            } else {
                slot.crossings.get(slotNo)!!.letters!![charNo] = letter;
            }
        }
        var i2 = 0
        while (i2 < candidateEdits.size) {
            val slotNo = candidateEdits[i2++];
            // The count before is skipped; only the count after is applied.
            i2++;
            val newCandidates = candidateEdits[i2++];
            if (slotNo != -1) {
                slot.crossings.get(slotNo)!!.candidates = newCandidates;
            } else {
                slot.candidates = newCandidates;
            }
        }
    }

    /**
     * Writes '.' over each recorded letter and restores candidates to the recorded count before.
     */
    fun clear(slot: Slot) {
        var i = 0
        while (i < this.letterEdits.size) {
            val slotNo = this.letterEdits[i++]
            val charNo = this.letterEdits[i++]
            i++
            if (slotNo == -1) {
                slot.letters!![charNo] = '.'
            } else {
                slot.crossings[slotNo]!!.letters!![charNo] = '.'
            }
        }
        var i2 = 0
        while (i2 < this.candidateEdits.size) {
            val slotNo = this.candidateEdits[i2++]
            val oldCandidates = this.candidateEdits[i2++]
            i2++;
            if (slotNo != -1) {
                slot.crossings[slotNo]!!.candidates = oldCandidates
            } else {
                slot.candidates = oldCandidates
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
