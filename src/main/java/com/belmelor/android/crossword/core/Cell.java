package com.belmelor.android.crossword.core;

/**
 * One square of the grid. A letter cell belongs to one word, or to two where an across and a down
 * word cross; {@code word} is the one currently being played, {@code secondWord} the other.
 */
public class Cell {
    public boolean locked;
    public CellState state = CellState.Normal;
    /** The typed letter; null or ' ' when empty. */
    public Character letter;
    public char answer;
    /** The number drawn in the cell: the id of the word starting here. */
    public String id;
    public Word word;
    public Word secondWord;

    public Cell(Word word) {
        this.word = word;
    }

    public static Cell buildBlackCell() {
        Cell cell = new Cell(null);
        cell.state = CellState.BLACK;
        return cell;
    }

    public Word getWord() {
        return word;
    }

    public Word getSecondWord() {
        return secondWord;
    }

    public void addSecondWord(Word word) {
        secondWord = word;
    }

    /** Makes the given word of this cell the current one; the other becomes the second word. */
    public void setCurrent(Word current) {
        if (current != word && current == secondWord) {
            secondWord = word;
            word = current;
        }
    }

    public boolean isEmpty() {
        return letter == null || letter == ' ';
    }

    public boolean isSelected() {
        return state == CellState.Selected;
    }

    public boolean isClickable() {
        return state != CellState.BLACK;
    }
}
