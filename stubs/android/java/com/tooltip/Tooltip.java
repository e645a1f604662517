/*
 * Stand-in for the Tooltip library (not served by any registry): the members the screens call. A
 * popup with the text, in the given colours, below or above its anchor view.
 */
package com.tooltip;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class Tooltip
{
    private final PopupWindow popupWindow;
    private final View anchorView;
    private final int gravity;

    private Tooltip(Builder builder)
    {
        anchorView = builder.anchorView;
        gravity = builder.gravity;
        TextView textView = new TextView(anchorView.getContext());
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        textView.setPadding(builder.padding, builder.padding, builder.padding, builder.padding);
        if (builder.maxWidth > 0)
        {
            textView.setMaxWidth(builder.maxWidth);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.cornerRadius);
        textView.setBackground(background);
        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(builder.cancelable);
        popupWindow.setFocusable(builder.cancelable);
    }

    public void show()
    {
        if (gravity == Gravity.TOP)
        {
            popupWindow.showAsDropDown(anchorView, 0, -2 * anchorView.getHeight());
        }
        else
        {
            popupWindow.showAsDropDown(anchorView);
        }
    }

    public boolean isShowing()
    {
        return popupWindow.isShowing();
    }

    public void dismiss()
    {
        popupWindow.dismiss();
    }

    public static class Builder
    {
        final View anchorView;
        int maxWidth, gravity = Gravity.BOTTOM, textColor = 0xFFFFFFFF, backgroundColor = 0xFF000000, padding;
        /**
         * arrowEnabled is stored but never read in this stub, so no arrow is ever drawn; the
         * Tooltip library draws an arrow toward the anchor when it is enabled.
         */
        boolean arrowEnabled, cancelable;
        float cornerRadius;
        CharSequence text;

        public Builder(View anchorView)
        {
            this.anchorView = anchorView;
        }

        public Builder setMaxWidth(int maxWidth)
        {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setGravity(int gravity)
        {
            this.gravity = gravity;
            return this;
        }

        public Builder setArrowEnabled(boolean arrowEnabled)
        {
            this.arrowEnabled = arrowEnabled;
            return this;
        }

        public Builder setText(String text)
        {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int textColor)
        {
            this.textColor = textColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor)
        {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setCancelable(boolean cancelable)
        {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPadding(int padding)
        {
            this.padding = padding;
            return this;
        }

        public Builder setCornerRadius(float cornerRadius)
        {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Tooltip show()
        {
            Tooltip tooltip = new Tooltip(this);
            tooltip.show();
            return tooltip;
        }
    }
}
