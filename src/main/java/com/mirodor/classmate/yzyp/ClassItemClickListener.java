package com.mirodor.classmate.yzyp;

import android.view.View;
import android.widget.AdapterView;

import com.mirodor.classmate.yzyp.model.Classes;

/**
 * A class picked in the home's class dialog becomes the current class.
 */
final class ClassItemClickListener implements AdapterView.OnItemClickListener {

    private final MainActivity activity;

    ClassItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MainActivity.onClassSelected(activity, (Classes) parent.getItemAtPosition(position));
    }
}
