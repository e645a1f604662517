package com.app.ui.dialogs;

import com.app.model.StateModel;
import com.app.ui.dialogs.selection.DataDialog;

/**
 * The list of states to pick one from.
 */
public class SelectStateDialog extends DataDialog<StateModel> {

    @Override
    public String getTitle() {
        return "Select State";
    }

    @Override
    public String getItemText(StateModel item) {
        return item.getName();
    }
}
