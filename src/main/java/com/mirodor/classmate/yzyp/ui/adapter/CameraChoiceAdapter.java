/*
 * Keeps its own filtered copy of the camera list, which update rebuilds from a raw list and the
 * chosen class. The constructor also goes through update, so both paths filter the same way.
 * getItemId returns the camera id rather than the position, so a click's id names the camera.
 */
package com.mirodor.classmate.yzyp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.activity.LookBabyListListActivity.Video;
import com.mirodor.classmate.yzyp.model.Classes;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's camera dialog: the cameras of the chosen class (of every class for "所有班级", id 0), by name.
 */
public class CameraChoiceAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Video> cameras = new ArrayList<Video>();

    public CameraChoiceAdapter(Context context, List list, Classes selected) {
        this.inflater = LayoutInflater.from(context);
        update(list, selected);
    }

    public void update(List list, Classes selected) {
        // Clearing first means that repeated update calls never add the same cameras twice.
        this.cameras.clear();
        for (Object o : list) {
            Video camera = (Video) o;
            // A null selection or class id 0 keeps every camera. Otherwise only cameras with the
            // same clsid are kept; for example, selected class 12 keeps the cameras whose clsid is
            // 12.
            if (selected == null || selected.getClsid() == 0 || camera.getClsid() == selected.getClsid()) {
                this.cameras.add(camera);
            }
        }
        // Notifying after the rebuild makes the dialog redraw with the new subset.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public Video getItem(int position) {
        return cameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        return cameras.get(position).getCameraid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_common_list_view_holder, parent, false);
        }
        String name = cameras.get(position).getCameraname();
        ((TextView) convertView.findViewById(R.id.txt_title)).setText(TextUtils.isEmpty(name) ? "未命名" : name);
        return convertView;
    }
}
