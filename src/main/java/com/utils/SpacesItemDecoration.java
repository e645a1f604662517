package com.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given space in pixels between the rows of a list.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration
{
    private final int space;

    public SpacesItemDecoration(int space)
    {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        if (parent.getChildAdapterPosition(view) > 0)
        {
            outRect.top = space;
        }
    }
}
