/*
 * Immutable grid point that prints as its x and y.
 */
package crossword2

class Coordinate(val x: Int, val y: Int) {

    override fun toString(): String {
        return String.format("x=%s y=%s", x, y)
    }
}
