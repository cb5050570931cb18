/*
 * Shows cameras from a list held by reference, and each row gets a name, an id and a class label
 * from className. className tries the screen's class first and otherwise searches ClassesManager's
 * class list, so a camera from any of the parent's classes gets a label.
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
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.model.Classes;

import java.util.List;

/**
 * The camera grid: each camera's name, number and class (the screen's class, or for "所有班级" the class of
 * the parent's list that the camera belongs to).
 */
public class CameraListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List cameras;
    /**
     * grade must not be null, because className reads its id for every row.
     */
    private final Classes grade;

    public CameraListAdapter(Context context, List cameras, Classes grade) {
        this.inflater = LayoutInflater.from(context);
        this.cameras = cameras;
        this.grade = grade;
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public Video getItem(int position) {
        return (Video) cameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the camera id, not the position.
        return getItem(position).getCameraid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_video, parent, false);
        }
        Video camera = getItem(position);
        String name = camera.getCameraname();
        ((TextView) convertView.findViewById(R.id.txt_camera_name)).setText(TextUtils.isEmpty(name) ? "未命名" : name);
        ((TextView) convertView.findViewById(R.id.txt_camera_no)).setText("摄像机 " + camera.getCameraid());
        ((TextView) convertView.findViewById(R.id.txt_class_name)).setText(className(camera));
        return convertView;
    }

    private String className(Video camera) {
        // When the screen shows a single class its cameras match at once. With grade id 0, cameras
        // that carry a real class id go on to the search below.
        if (grade.getClsid() == camera.getClsid()) {
            return grade.getClsname();
        }
        // The first class with the same id wins; for example, a camera with clsid 7 shows the name
        // of the class whose id is 7.
        for (Classes c : ClassesManager.getInstance().getClassesList()) {
            if (c.getClsid() == camera.getClsid()) {
                return c.getClsname();
            }
        }
        // With no match, the label is empty rather than null.
        return "";
    }
}
