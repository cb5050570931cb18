/*
 * Supplies a list widget with one text row per sign-in choice, reading from a raw list that may
 * hold data.UserChoice or model.UserChoice objects. getView reuses the row layout and fills its
 * title with a name or id, followed by a class in full-width parentheses.
 */
package com.mirodor.classmate.yzyp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.data.UserChoice;

import java.util.List;

/**
 * The sign-in screens' choice of parent: name and classes (ui.LoginActivity's data.UserChoice), or id and
 * class (ui.LoginActivity_yx's model.UserChoice).
 */
public class UserChoiceAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * This is a raw list because it may hold either UserChoice type. Every element must be one of
     * the two, since anything that is not a data.UserChoice is cast to model.UserChoice.
     */
    private final List choices;

    public UserChoiceAdapter(Context context, List choices) {
        this.inflater = LayoutInflater.from(context);
        this.choices = choices;
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    @Override
    public Object getItem(int position) {
        return choices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_common_list_view_holder, parent, false);
        }
        Object choice = choices.get(position);
        String text;
        if (choice instanceof UserChoice) {
            UserChoice c = (UserChoice) choice;
            // A name A with description B shows as A（B）.
            text = c.getUserName() + "（" + c.getDescription() + "）";
        } else {
            com.mirodor.classmate.yzyp.model.UserChoice c = (com.mirodor.classmate.yzyp.model.UserChoice) choice;
            text = c.getUserId() + "（" + c.getClassAccount() + "）";
        }
        ((TextView) convertView.findViewById(R.id.txt_title)).setText(text);
        return convertView;
    }
}
