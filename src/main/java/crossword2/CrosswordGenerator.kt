package crossword2

/** A generator that lays words out on a grid; LevelBuilder.index rates the result. */
interface CrosswordGenerator {
    fun generate(): LevelBuilder
}
