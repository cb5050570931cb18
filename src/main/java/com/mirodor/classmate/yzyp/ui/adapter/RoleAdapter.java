/*
 * Shows role code strings by the names that AppUtils.getRoleName gives, and keeps its own list of
 * the codes, which update fills. The selected code is matched with String.equals, so only exactly
 * the same text marks a row. Each bind sets the selected state of that row's radio mark.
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
import com.mirodor.classmate.yzyp.common.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The role dialog of the card screens: role codes ("1".."7") by name, the chosen one marked.
 */
public class RoleAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> roles = new ArrayList<String>();
    private String selected;

    public RoleAdapter(Context context, List roles, String selected) {
        this.inflater = LayoutInflater.from(context);
        update(roles, selected);
    }

    /**
     * The raw List argument makes addAll unchecked, and the warning is suppressed for this method.
     */
    @SuppressWarnings("unchecked")
    public void update(List roles, String selected) {
        this.roles.clear();
        // addAll copies the elements into this adapter's own list, so later changes to the
        // caller's list show only after another update.
        this.roles.addAll(roles);
        // A null selected marks no row, because equals returns false for null.
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public String getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; the code itself is read with getItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The mark is set up only when the row is inflated, since a recycled row keeps those
        // settings.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_selected_view_holder, parent, false);
            // the mark only shows the choice; the row takes the tap
            RadioButton mark = (RadioButton) convertView.findViewById(R.id.rdn_select);
            mark.setClickable(false);
            mark.setFocusable(false);
        }
        // The name and the mark are set again on every bind, so a recycled row shows its current
        // role.
        String role = roles.get(position);
        ((TextView) convertView.findViewById(R.id.txt_title)).setText(AppUtils.getRoleName(role));
        // the mark follows the selected state (xui_select_mark)
        convertView.findViewById(R.id.rdn_select).setSelected(role.equals(selected));
        return convertView;
    }
}
