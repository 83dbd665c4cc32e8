package ads;

import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public class EditableInputConnection extends BaseInputConnection {
    Editable editable;

    public EditableInputConnection(View view, boolean z) {
        super(view, z);
        this.editable = null;
    }

    @Override
    public boolean deleteSurroundingText(int i, int i2) {
        // A single backspace is sent as DEL key down/up events.
        if (i == 1 && i2 == 0) {
            return super.sendKeyEvent(new KeyEvent(0, 67)) && super.sendKeyEvent(new KeyEvent(1, 67));
        }
        return super.deleteSurroundingText(i, i2);
    }

    @Override
    public Editable getEditable() {
        Editable editable = this.editable;
        if (editable == null) {
            this.editable = new SeparatorSpannableBuilder(SeparatorSpannableBuilder.SEPARATOR);
            Selection.setSelection(this.editable, 1);
        } else if (editable.length() == 0) {
            this.editable.append(SeparatorSpannableBuilder.SEPARATOR);
            Selection.setSelection(this.editable, 1);
        }
        return this.editable;
    }
}
