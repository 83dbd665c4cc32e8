/*
 * Describes an answer with its start, direction and clue, and lists its cells whose neighbours are
 * clear, on a grid indexed grid[y][x] where null is empty.
 */
package crossword2

class Word2(val x: Int, val y: Int, val answer: String, val clue: String) {

    var across = true
    val isAcross: Boolean get() = across

    fun findCandidates(grid: Array<Array<Cell2?>>): ArrayList<Coordinate> {
        val maxx = grid.first().size - 1
        val maxy = grid.size - 1

        val cells = ArrayList<Coordinate>()

        for (i in 0 until answer.length) {
            val x1 = x + if (across) i else 0
            val y1 = y + if (across) 0 else i

            if (across) {
                // Since && binds before ||, an across cell passes when above and below are empty
                // or off-grid and it is on an edge row or both upper or both lower diagonals are
                // empty; (3,3) with only (2,2) filled passes via the lower pair.
                if ((y1 == 0 || grid[y1 - 1][x1] == null) &&
                        (y1 == maxy || grid[y1 + 1][x1] == null) &&
                        ((y1 == 0) ||
                                (x1 == maxx || grid[y1 - 1][x1 + 1] == null) &&
                                (x1 == 0 || grid[y1 - 1][x1 - 1] == null) ||
                                (y1 == maxy) ||
                                (x1 == maxx || grid[y1 + 1][x1 + 1] == null) &&
                                (x1 == 0 || grid[y1 + 1][x1 - 1] == null))) {
                    cells.add(Coordinate(x1, y1))
                }
            } else {
                // Same test turned for down words, using left and right neighbours.
                if ((x1 == 0 || grid[y1][x1 - 1] == null) &&
                        (x1 == maxx || grid[y1][x1 + 1] == null) &&
                        ((x1 == 0) ||
                                (y1 == maxy || grid[y1 + 1][x1 - 1] == null) &&
                                (y1 == 0 || grid[y1 - 1][x1 - 1] == null) ||
                                (x1 == maxx) ||
                                (y1 == maxy || grid[y1 + 1][x1 + 1] == null) &&
                                (y1 == 0 || grid[y1 - 1][x1 + 1] == null))) {
                    cells.add(Coordinate(x1, y1))
                }
            }
        }
        return cells
    }
}
