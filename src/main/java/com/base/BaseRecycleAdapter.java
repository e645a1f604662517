/*
 * Keeps the RecyclerView it is attached to and the parent of the last created holder, and uses
 * them for context, for inflation and for routing clicks to the list's ItemClickSupport. Binding
 * first applies a fixed row height and a last-row bottom margin when subclasses ask for them, then
 * hands the position to the holder's setData. Item count and view type come from getDataCount()
 * and getViewType().
 */
package com.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.utilities.ItemClickSupport;

/**
 * Adapter base: subclasses give the holders, the view types and the row count; clicks inside a
 * row reach the ItemClickSupport listener of the list with the clicked view.
 */
public abstract class BaseRecycleAdapter extends RecyclerView.Adapter<BaseRecycleAdapter.BaseViewHolder>
{
    RecyclerView recyclerView;
    ViewGroup parentView;

    public abstract BaseViewHolder getViewHolder();

    public abstract int getDataCount();

    /**
     * By default this ignores the parent and the view type and uses the no-argument
     * getViewHolder(). Adapters with several view types override this one.
     */
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType)
    {
        return getViewHolder();
    }

    public int getViewType(int position)
    {
        return 0;
    }

    /** Extra bottom margin of the last row; 0 leaves the layout's own. */
    public int getLastItemBottomMargin()
    {
        return 0;
    }

    /** Fixed row height; 0 leaves the layout's own. */
    public int getViewHeight()
    {
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        parentView = parent;
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position)
    {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // The height is set only when getViewHeight() is positive and the row already has layout
        // params.
        if (params != null && getViewHeight() > 0)
        {
            params.height = getViewHeight();
        }
        if (params instanceof ViewGroup.MarginLayoutParams && getLastItemBottomMargin() > 0)
        {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            // The holder's own bottom margin is recorded the first time it is bound (-1 means not
            // yet), because a recycled holder may still carry the last-row margin. For example,
            // with 5 rows and a last margin of 80, row 4 gets 80, and a holder later reused for
            // row 1 gets back its recorded margin, say 8.
            if (holder.defaultBottomMargin < 0)
            {
                holder.defaultBottomMargin = margins.bottomMargin;
            }
            margins.bottomMargin = position == getItemCount() - 1 ? getLastItemBottomMargin() : holder.defaultBottomMargin;
        }
        holder.setData(position);
    }

    @Override
    public int getItemViewType(int position)
    {
        return getViewType(position);
    }

    @Override
    public int getItemCount()
    {
        return getDataCount();
    }

    public RecyclerView getRecyclerView()
    {
        return recyclerView;
    }

    public Context getContext()
    {
        if (recyclerView != null)
        {
            return recyclerView.getContext();
        }
        // Before attachment this falls back to the parent of the last created holder. It returns
        // null when neither is known.
        return parentView == null ? null : parentView.getContext();
    }

    public View inflateLayout(int layoutId)
    {
        // Needs a created holder's parent or the attached list. The view is inflated without
        // attaching, so its layout params come from that parent.
        ViewGroup parent = parentView != null ? parentView : recyclerView;
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Hands a click inside row {@code position} to the list's ItemClickSupport listener.
     */
    public void performItemClick(int position, View view)
    {
        // When the list has no ItemClickSupport, the click is dropped.
        ItemClickSupport support = ItemClickSupport.getFrom(recyclerView);
        if (support != null)
        {
            support.onItemClicked(recyclerView, position, view);
        }
    }

    /**
     * Hands a click on child {@code childPosition} of group {@code groupPosition} to the list's
     * ItemClickSupport.
     */
    public void performChildItemClick(int groupPosition, int childPosition, View view)
    {
        ItemClickSupport support = ItemClickSupport.getFrom(recyclerView);
        if (support != null)
        {
            support.onChildItemClicked(recyclerView, groupPosition, childPosition, view);
        }
    }

    public boolean isValidString(String data)
    {
        return data != null && !data.trim().isEmpty();
    }

    public void updateViewVisibitity(View view, int visibility)
    {
        if (view != null && view.getVisibility() != visibility)
        {
            view.setVisibility(visibility);
        }
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        int defaultBottomMargin = -1;

        public BaseViewHolder(View itemView)
        {
            super(itemView);
        }

        public abstract void setData(int position);

        @Override
        public void onClick(View v)
        {
        }
    }

    public static class LoadMoreViewHolder extends BaseViewHolder
    {
        public LoadMoreViewHolder(View itemView)
        {
            super(itemView);
        }

        @Override
        public void setData(int position)
        {
        }
    }
}
