/*
 * Input connection that turns a one-character backspace into DEL key events and keeps its Editable
 * from ever being handed out empty. getEditable creates the buffer lazily with a separator, and
 * refills it with the separator whenever it has been emptied.
 */
package ads;

import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public class EditableInputConnection extends BaseInputConnection {
    /**
     * Starts null and is created on the first getEditable call.
     */
    Editable editable;

    public EditableInputConnection(View view, boolean fullEditor) {
        super(view, fullEditor);
        this.editable = null;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // A single backspace is sent as DEL key down/up events.
        if (beforeLength == 1 && afterLength == 0) {
            return super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public Editable getEditable() {
        Editable editable = this.editable;
        if (editable == null) {
            this.editable = new SeparatorSpannableBuilder(SeparatorSpannableBuilder.SEPARATOR);
            // The cursor goes to index 1, just after the separator, so typed text follows it, both
            // on creation and after a refill.
            Selection.setSelection(this.editable, 1);
        } else if (editable.length() == 0) {
            this.editable.append(SeparatorSpannableBuilder.SEPARATOR);
            Selection.setSelection(this.editable, 1);
        }
        return this.editable;
    }
}
