/*
 * Stand-in for me.iwf.photopicker.widget.MultiPickResultView (PhotoPicker, not served by Maven Central): shows
 * the chosen photos in a grid (PhotoAdapter); with ACTION_SELECT photos can be removed and more added through
 * PhotoPickerActivity, whose result the host passes on through onActivityResult.
 */
package me.iwf.photopicker.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPickerActivity;

public class MultiPickResultView extends FrameLayout {

    public static final int ACTION_SELECT = 1;
    public static final int ACTION_ONLY_SHOW = 2;
    public static final int REQUEST_CODE = 233;

    private PhotoAdapter adapter;

    public MultiPickResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(final Activity activity, int action, ArrayList<String> photos) {
        adapter = new PhotoAdapter(activity, action == ACTION_SELECT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class), REQUEST_CODE);
            }
        });
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        grid.setAdapter(adapter);
        removeAllViews();
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (photos != null) {
            showPics(photos);
        }
    }

    public void showPics(ArrayList<String> paths) {
        adapter.getPhotos().clear();
        adapter.getPhotos().addAll(paths);
        adapter.notifyDataSetChanged();
    }

    public PhotoAdapter getRecylerView() {
        return adapter;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            for (String path : data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS)) {
                if (!adapter.getPhotos().contains(path) && adapter.getPhotos().size() < PhotoPickerActivity.MAX_COUNT) {
                    adapter.getPhotos().add(path);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
