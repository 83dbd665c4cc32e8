// Stands in for the ViHtarb "tooltip" library (com.tooltip.Tooltip, served only from JitPack): a text
// bubble in a PopupWindow under an anchor view, with the builder members the play screen calls.
package com.tooltip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The Builder gathers text, colors, padding and a dismiss listener; show builds a TextView in a
 * colored box, opens it as a dropdown below the anchor and returns it.
 */
public final class Tooltip {

    public interface OnDismissListener {
        void onDismiss(Tooltip tooltip);
    }

    private final PopupWindow mPopupWindow;
    private final View anchor;

    private Tooltip(Builder builder) {
        anchor = builder.anchor;
        Context context = anchor.getContext();
        TextView text = new TextView(context);
        text.setText(builder.textRes);
        text.setTextColor(builder.textColor);
        // A padding resource of 0 means none was set and gives zero padding.
        int padding = builder.paddingRes != 0 ? context.getResources().getDimensionPixelSize(builder.paddingRes) : 0;
        text.setPadding(padding, padding, padding, padding);
        LinearLayout content = new LinearLayout(context);
        content.setBackgroundColor(builder.backgroundColor);
        content.addView(text);
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        final OnDismissListener listener = builder.dismissListener;
        mPopupWindow.setOnDismissListener(() -> {
            if (listener != null) listener.onDismiss(this);
        });
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public static final class Builder {
        private final View anchor;
        private int textRes;
        private int backgroundColor;
        private int textColor;
        private int paddingRes;
        private OnDismissListener dismissListener;

        public Builder(View anchor) {
            this.anchor = anchor;
        }

        public Builder setText(int textRes) {
            this.textRes = textRes;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setPadding(int dimenRes) {
            this.paddingRes = dimenRes;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Tooltip show() {
            Tooltip tooltip = new Tooltip(this);
            tooltip.mPopupWindow.showAsDropDown(tooltip.anchor);
            return tooltip;
        }
    }
}
