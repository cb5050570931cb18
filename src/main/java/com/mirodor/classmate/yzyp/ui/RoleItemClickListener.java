package com.mirodor.classmate.yzyp.ui;

import android.view.View;
import android.widget.AdapterView;

/** A role tapped in the bind screen's role dialog becomes the chosen role. */
final class RoleItemClickListener implements AdapterView.OnItemClickListener {

    private final UserBindCardActivity activity;

    RoleItemClickListener(UserBindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserBindCardActivity.selectRole(activity, (String) activity.roles.get(position));
    }
}
