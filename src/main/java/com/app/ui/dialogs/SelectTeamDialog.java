package com.app.ui.dialogs;

import com.app.model.CustomerTeamModel;
import com.app.ui.dialogs.selection.DataDialog;

/**
 * The list of the user's teams to pick one from.
 */
public class SelectTeamDialog extends DataDialog<CustomerTeamModel> {

    @Override
    public String getTitle() {
        return "Select Team";
    }

    @Override
    public String getItemText(CustomerTeamModel item) {
        return item.getName();
    }
}
