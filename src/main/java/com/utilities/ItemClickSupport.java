/*
 * Attaches one click handler to every row a RecyclerView shows and forwards each tap, with the
 * row's adapter position and view, to a single listener. The instance is stored in the
 * RecyclerView's tag, so addTo and getFrom find the same one for a given list.
 */
package com.utilities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.R;

/**
 * Click support for a RecyclerView: a tap on a row, or a view inside it that the adapter hands on
 * with performItemClick, reaches the listener with the row position and the clicked view.
 */
public class ItemClickSupport
{
    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener rowClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            // Rows being removed or not yet laid out report NO_POSITION; taps on them are dropped
            // rather than forwarded with that value.
            if (holder != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
            {
                onItemClicked(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    public ItemClickSupport(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
        // The tag lets getFrom find this instance later and keeps addTo from attaching a second
        // attach listener to the same list.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener()
        {
            @Override
            public void onChildViewAttachedToWindow(View view)
            {
                // Each row receives the shared listener as it attaches, which replaces any click
                // listener the row had set itself.
                view.setOnClickListener(rowClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view)
            {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView)
    {
        ItemClickSupport support = getFrom(recyclerView);
        // Reuses the instance already on the list, so calling addTo twice keeps one handler and
        // the last listener set.
        return support != null ? support : new ItemClickSupport(recyclerView);
    }

    public static ItemClickSupport getFrom(RecyclerView recyclerView)
    {
        // Returns null for a null list, and also for a list that was never passed to addTo.
        return recyclerView == null ? null : (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener)
    {
        onItemClickListener = listener;
        return this;
    }

    public void onItemClicked(RecyclerView recyclerView, int position, View view)
    {
        // Taps are ignored until a listener is set.
        if (onItemClickListener != null)
        {
            onItemClickListener.onItemClicked(recyclerView, position, view);
        }
    }

    /**
     * Called for a click inside a nested list; subclasses that show groups override it.
     */
    public void onChildItemClicked(RecyclerView recyclerView, int groupPosition, int childPosition, View view)
    {
    }

    public interface OnItemClickListener
    {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
