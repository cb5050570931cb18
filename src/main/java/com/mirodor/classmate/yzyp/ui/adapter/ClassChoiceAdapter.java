/*
 * Keeps a filtered copy of the class list without the id-0 entry, and update rebuilds it; the
 * constructor also uses update. The selected class is compared by id, not by object, so a Classes
 * instance loaded separately still marks the right row. The radio mark only displays the choice,
 * and the row takes the tap.
 */
package com.mirodor.classmate.yzyp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.model.Classes;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's class dialog: the parent's classes, the current one marked. The "所有班级" entry (id 0) that
 * the home puts first is left out: the main version's screens work on one current class.
 */
public class ClassChoiceAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Classes> classes = new ArrayList<Classes>();
    /**
     * selected is stored as given and may be the id-0 entry, in which case no row matches it and
     * none is marked.
     */
    private Classes selected;

    public ClassChoiceAdapter(Context context, List list, Classes selected) {
        this.inflater = LayoutInflater.from(context);
        update(list, selected);
    }

    public void update(List list, Classes selected) {
        this.classes.clear();
        for (Object o : list) {
            // For example, ids [0, 5, 9] leave rows for 5 and 9.
            if (((Classes) o).getClsid() != 0) {
                this.classes.add((Classes) o);
            }
        }
        this.selected = selected;
        // Notifying after the rebuild makes the dialog redraw with the new list and mark.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Classes getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the class id, so a click's id names the class directly.
        return classes.get(position).getClsid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_selected_view_holder, parent, false);
        }
        Classes cls = classes.get(position);
        ((TextView) convertView.findViewById(R.id.txt_title)).setText(cls.getClsname());
        RadioButton mark = (RadioButton) convertView.findViewById(R.id.rdn_select);
        // A clickable or focusable child would take the touch from the row, so the list's item
        // click would not fire.
        mark.setClickable(false);
        mark.setFocusable(false);
        // The selected state, not the checked state, drives the mark, and it is set again on every
        // bind so recycled rows do not keep an old mark.
        mark.setSelected(selected != null && selected.getClsid() == cls.getClsid());
        return convertView;
    }
}
