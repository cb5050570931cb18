package com.mirodor.classmate.yzyp.ui;

import android.view.View;
import android.widget.AdapterView;

/** A role tapped in the rebind screen's role dialog becomes the chosen role. */
final class UpdateRoleItemClickListener implements AdapterView.OnItemClickListener {

    private final UserUpdateCardActivity activity;

    UpdateRoleItemClickListener(UserUpdateCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserUpdateCardActivity.selectRole(activity, (String) activity.roles.get(position));
    }
}
