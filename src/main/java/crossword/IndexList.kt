/*
 * Keeps a growable list of integer indices and a cursor that walks it, either one entry at a time
 * through hasNext or by jumping forward with seekTo. The cursor expects a non-empty list sorted
 * ascending, which is how PositionIndex fills it.
 */
package crossword

class IndexList : Iterable<Int> {

    private val indices = ArrayList<Int>()

    fun addIndex (i: Int) {
        indices.add (i)
    }

    fun getIndices (): List<Int> {
        return indices
    }

    override fun iterator (): IndexCursor {
        return IndexCursor (this)
    }

    class IndexCursor (private val skipList: IndexList) : Iterator<Int> {

        private var position = 0

        /**
         * Jump size for seekTo: the square root of the list size, at least 2; 10 entries give 3, 3
         * entries give 2.
         */
        private var step: Int

        private val size: Int

        private val last: Int

        private var current = 0

        init {
            var i = Math.sqrt(skipList.indices.size.toDouble()).toInt()
            if (i < 2) {
                i = 2
            }
            step = i
            size = skipList.indices.size
            last = skipList.indices [skipList.indices.size - 1]
        }

        /**
         * Moves to the first entry at or above target and stores it as current. It returns false
         * when target is above the last entry or the cursor has passed the end. The position only
         * moves forward.
         */
        fun seekTo (target: Int): Boolean {

                if (target > last || position >= size) {
                    return false
                }

                while (position + step < size && skipList.indices [position + step] <= target) {
                    position += step
                }

                while (position < size) {
                    if (skipList.indices [position] >= target) {
                        current = skipList.indices [position]
                        return true
                    }
                    ++position
                }

                return false
            }

        /**
         * Here hasNext itself advances and stores the entry, and next only returns the stored
         * value.
         */
        override fun hasNext (): Boolean {
            if (position < skipList.indices.size) {
                current = skipList.indices [position++]
                return true
            }
            return false
        }

        fun getCurrent (): Int {
            return current
        }

        override fun next (): Int {
            return current
        }
    }
}
