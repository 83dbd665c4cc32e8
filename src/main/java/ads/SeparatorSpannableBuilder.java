/*
 * A SpannableStringBuilder whose edits replace the whole content: inserting text leaves only that
 * text, and a pure deletion leaves only the first character of SEPARATOR.
 */
package ads;

import android.text.SpannableStringBuilder;

public class SeparatorSpannableBuilder extends SpannableStringBuilder {

    public static CharSequence SEPARATOR = "/";

    SeparatorSpannableBuilder(CharSequence source) {
        super(source);
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        // For example, content "abc" with "d" typed becomes "d", and deleting from "abc" leaves
        // "/".
        if (tbend > tbstart) {
            //replace everything with the inserted text
            super.replace(0, length(), "", 0, 0);
            return super.replace(0, 0, tb, tbstart, tbend);

        } else if (end > start) {
            //replace with separator
            super.replace(0, length(), "", 0, 0);
            return super.replace(0, 0, SEPARATOR, 0, 1);
        } else {
            //nothing inserted or removed
            return super.replace(start, end, tb, tbstart, tbend);
        }
    }
}
