package crossword.draw

/** A key's rectangle, made from its position and size. */
class KeyBounds(x: Int, y: Int, width: Int, height: Int) {
    val left: Int = x
    val top: Int = y
    val right: Int = x + width
    val bottom: Int = y + height
}
