/*
 * Holds character data for a Russian crossword keyboard: the alphabet, the three-row on-screen
 * layout, and a map from physical QWERTY key codes to the Cyrillic letters in the same key
 * positions. replaceYo folds ё into е so the two letters are treated as one.
 */
package ads;

import android.util.SparseArray;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CyrillicKeyMap {
    /**
     * 32 letters without Ё plus a trailing space, in line with replaceYo folding Ё away.
     */
    static char[] cyrillicAlphabet = "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ ".toCharArray();

    /** The in-app keyboard (ЙЦУКЕН, upper case): the last row holds the menu key '\u03e7' and backspace ' '. */
    public static final List<char[]> KB_GRID = Arrays.asList(
            "ЙЦУКЕНГШЩЗХЪ".toCharArray(),
            "ФЫВАПРОЛДЖЭ".toCharArray(),
            "\u03e7ЯЧСМИТЬБЮ ".toCharArray());

    public static List charBuckets = new ArrayList() {{
        add(new char[]{});
        add(new char[]{});
        add(new char[]{});
    }};

    public static List charBucketsExtra = new ArrayList() {{
        add(new char[]{});
        add(new char[]{});
        add(new char[]{});
    }};

    /**
     * Keys map by position onto a ЙЦУКЕН layout, so Q gives й, with lower-case letters unlike
     * KB_GRID. DEL maps to space, the same character that marks backspace in KB_GRID. The capacity
     * of 35 is a size hint for the 33 entries.
     */
    private static final SparseArray keyCodeToChar = new SparseArray(35) {{
        put(KeyEvent.KEYCODE_Q, 'й');
        put(KeyEvent.KEYCODE_W, 'ц');
        put(KeyEvent.KEYCODE_E, 'у');
        put(KeyEvent.KEYCODE_R, 'к');
        put(KeyEvent.KEYCODE_T, 'е');
        put(KeyEvent.KEYCODE_Y, 'н');
        put(KeyEvent.KEYCODE_U, 'г');
        put(KeyEvent.KEYCODE_I, 'ш');
        put(KeyEvent.KEYCODE_O, 'щ');
        put(KeyEvent.KEYCODE_P, 'з');
        put(KeyEvent.KEYCODE_LEFT_BRACKET, 'х');
        put(KeyEvent.KEYCODE_RIGHT_BRACKET, 'ъ');
        put(KeyEvent.KEYCODE_DEL, ' ');
        put(KeyEvent.KEYCODE_A, 'ф');
        put(KeyEvent.KEYCODE_S, 'ы');
        put(KeyEvent.KEYCODE_D, 'в');
        put(KeyEvent.KEYCODE_F, 'а');
        put(KeyEvent.KEYCODE_G, 'п');
        put(KeyEvent.KEYCODE_H, 'р');
        put(KeyEvent.KEYCODE_J, 'о');
        put(KeyEvent.KEYCODE_K, 'л');
        put(KeyEvent.KEYCODE_L, 'д');
        put(KeyEvent.KEYCODE_SEMICOLON, 'ж');
        put(KeyEvent.KEYCODE_APOSTROPHE, 'э');
        put(KeyEvent.KEYCODE_Z, 'я');
        put(KeyEvent.KEYCODE_X, 'ч');
        put(KeyEvent.KEYCODE_C, 'с');
        put(KeyEvent.KEYCODE_V, 'м');
        put(KeyEvent.KEYCODE_B, 'и');
        put(KeyEvent.KEYCODE_N, 'т');
        put(KeyEvent.KEYCODE_M, 'ь');
        put(KeyEvent.KEYCODE_COMMA, 'б');
        put(KeyEvent.KEYCODE_PERIOD, 'ю');
    }};

    /**
     * Null passes through; both ё and Ё become lower-case е, and every other character is returned
     * unchanged.
     */
    public static Character replaceYo(Character ch) {
        if (ch == null) return null;

        if (ch.charValue() == 'ё' || ch.charValue() == 'Ё') {
            ch = 'е';
        }

        return ch;
    }
}
