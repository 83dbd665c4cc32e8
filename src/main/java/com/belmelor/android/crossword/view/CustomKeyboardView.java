/*
 * A KeyboardView with the key preview pop-up turned off; findKeyRect lowercases the given text,
 * compares it with each key label and returns the first match's bounds, or null.
 */
package com.belmelor.android.crossword.view;

import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import ads.AppUtils;

import java.util.List;

public class CustomKeyboardView extends KeyboardView
{
	public CustomKeyboardView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setPreviewEnabled(false);
	}

	public Rect findKeyRect(String value)
	{
		final Keyboard keyboard = getKeyboard();
		if (keyboard != null && AppUtils.isNotEmptyString(value) && !" ".equals(value)) {
			List<Keyboard.Key> keys = keyboard.getKeys();
			if (AppUtils.isNotEmptyCollection(keys)) {
				for (Keyboard.Key key : keys) {
					if (value.toLowerCase().equals(key.label)) {
						// The bottom edge is extended 2 pixels past the key height.
						return new Rect(key.x, key.y, key.x + key.width, key.y + key.height + 2);
					}
				}
			}
		}

		return null;
	}
}
