package com.belmelor.android.crossword.core;

/**
 * One answer of the level with its clue and cells. type 0 runs across, 1 down. Equality is
 * identity: two words with the same text are different entries.
 */
public class Word {
    public int x;
    public int y;
    public int type;
    public int id;
    /** The word's own keyboard letters, if any. */
    public String keys;
    /** Arrow levels: where the clue cell lies around the first letter (1-8). */
    public Integer ccPos;
    /** Arrow levels: 0 = upper, 1 = lower half of a shared clue cell. */
    public Integer arrowPos;
    /** The word's sound hint was bought. */
    public boolean sound;
    public boolean selected;
    /**
     * Letters saved with the level (' ' = empty), laid onto the cells by setSavedValueToCells; a
     * value equal to the answer is a solved word (as the level lists count it).
     */
    public String value;

    private final String answer;
    final String clue;
    private String userClue;
    private final Cell[] cells;
    private boolean solved;

    public Word(int x, int y, int type, String answer, String clue) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.answer = answer != null ? answer : "";
        this.clue = clue;
        this.cells = new Cell[this.answer.length()];
    }

    public String getAnswer() {
        return answer;
    }

    public Cell[] getCells() {
        return cells;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSolved() {
        return solved;
    }

    /** True when every cell holds its answer letter, in either case. */
    public boolean isValueCorrect() {
        for (int i = 0; i < cells.length; i++) {
            Character c = cells[i].letter;
            if (c == null || Character.toUpperCase(c) != Character.toUpperCase(answer.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The clue the player set for this word wins over the level's; never null. */
    public String getClue(String language) {
        if (userClue != null && !userClue.isEmpty()) return userClue;
        return clue != null ? clue : "";
    }

    public void setUserClue(String userClue) {
        this.userClue = userClue;
    }

    /** The letters in the cells, ' ' for an empty one. */
    public String getEnteredValue() {
        StringBuilder sb = new StringBuilder(cells.length);
        for (Cell cell : cells) {
            sb.append(cell == null || cell.isEmpty() ? ' ' : cell.letter);
        }
        return sb.toString();
    }

    /** Fills and locks every cell with the answer. */
    public void makeSolved() {
        for (int i = 0; i < cells.length; i++) {
            cells[i].letter = answer.charAt(i);
            cells[i].locked = true;
        }
        solved = true;
    }

    public void clear() {
        for (Cell cell : cells) {
            cell.letter = null;
            cell.locked = false;
        }
        solved = false;
        value = null;
    }

    /** The first cell carries the word's number. */
    public void addCell(Cell cell, int index) {
        cells[index] = cell;
        if (index == 0) {
            cell.id = String.valueOf(id);
        }
    }

    public void setSavedValueToCells() {
        if (answer.equals(value)) {
            makeSolved();
            return;
        }
        if (value == null) return;
        for (int i = 0; i < cells.length && i < value.length(); i++) {
            char c = value.charAt(i);
            if (c != ' ') {
                cells[i].letter = c;
            }
        }
    }

    /**
     * With anyCell false the first empty unlocked cell is preferred; otherwise, or when there is
     * none, the first unlocked cell. Null when every cell is locked.
     */
    public Cell firstUnlockedCell(boolean anyCell) {
        if (!anyCell) {
            for (Cell cell : cells) {
                if (!cell.locked && cell.isEmpty()) return cell;
            }
        }
        for (Cell cell : cells) {
            if (!cell.locked) return cell;
        }
        return null;
    }
}
