/*
 * Flattens a view tree into text for printing and assertions: a depth-first walk in child index
 * order appends each visible TextView's trimmed, non-blank text on its own line.
 */
package com.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The visible texts of a view tree, one per line, in layout order.
 */
public final class ScreenText
{
    private ScreenText()
    {
    }

    public static String of(View view)
    {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder)
    {
        // An invisible or gone view drops its whole subtree, not just itself.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView)
        {
            CharSequence text = ((TextView) view).getText();
            // Blank and whitespace-only texts are skipped, so the output never holds empty lines.
            if (text != null && text.toString().trim().length() > 0)
            {
                builder.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                collect(group.getChildAt(i), builder);
            }
        }
    }
}
