/*
 * Accepts words whose length lies within the inclusive bounds and that contain neither an
 * apostrophe nor a comma.
 */
package crossword

class WordFilter(private val minLength: Int, private val maxLength: Int) {

    private val forbiddenChars = charArrayOf ('\'', ',')

    fun accepts (aWord: String): Boolean {
        if (aWord.length < minLength || aWord.length > maxLength) {
            return false
        }

        for (forbidden in this.forbiddenChars) {
            if (aWord.indexOf (forbidden) != -1) {
                return false
            }
        }

        return true
    }
}
