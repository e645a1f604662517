/*
 * Base for pick-one list dialogs: the caller fills the list with setDataList and sets a listener.
 * onCreateDialog turns each item into a label through the subclass's getItemText and builds an
 * AlertDialog with the subclass's title. A tap reports its index, which matches the position in
 * the list given to setDataList because the copy keeps that order.
 */
package com.app.ui.dialogs.selection;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list to pick one item from. Subclasses give the title and each item's text; the
 * listener gets the picked position.
 */
public abstract class DataDialog<T> extends DialogFragment {

    public interface OnItemSelectedListener {
        void onItemSelectedListener(int position);
    }

    /**
     * A private copy of the references: later changes to the caller's list do not show here, and
     * setDataList(null) leaves it empty.
     */
    protected final List<T> dataList = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;

    public abstract String getTitle();

    public abstract String getItemText(T item);

    /**
     * Must be called before the dialog is built, because the labels are computed only once, in
     * onCreateDialog.
     */
    public void setDataList(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
    }

    public void setOnItemSelectedListeners(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An empty list gives a dialog with only the title and nothing to pick.
        String[] items = new String[dataList.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = getItemText(dataList.get(i));
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getTitle())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The AlertDialog item list closes itself after a tap, so a missing
                        // listener only loses the choice.
                        if (onItemSelectedListener != null) {
                            onItemSelectedListener.onItemSelectedListener(which);
                        }
                    }
                })
                .create();
    }
}
