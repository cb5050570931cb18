package com.mirodor.classmate.yzyp;

import android.view.View;
import android.widget.AdapterView;

import com.mirodor.classmate.yzyp.model.Classes;

/**
 * A class picked in the home's class dialog becomes the current class.
 */
final class ClassItemClickListener implements AdapterView.OnItemClickListener {

    private final MainActivity a;

    ClassItemClickListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MainActivity.onClassSelected(a, (Classes) parent.getItemAtPosition(position));
    }
}
