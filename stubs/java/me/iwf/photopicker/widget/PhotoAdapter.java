/*
 * Stand-in for me.iwf.photopicker.widget.PhotoAdapter (PhotoPicker, not served by Maven Central): the grid of
 * chosen photos inside MultiPickResultView; in select mode each photo has a remove mark and a "+" cell adds more.
 */
package me.iwf.photopicker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

public class PhotoAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> photos = new ArrayList<String>();
    private final boolean selectable;
    private final View.OnClickListener onAdd;

    PhotoAdapter(Context context, boolean selectable, View.OnClickListener onAdd) {
        this.context = context;
        this.selectable = selectable;
        this.onAdd = onAdd;
    }

    public List<String> getPhotos() {
        return photos;
    }

    private boolean hasAddCell() {
        return selectable && photos.size() < PhotoPickerActivity.MAX_COUNT;
    }

    @Override
    public int getCount() {
        return photos.size() + (hasAddCell() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < photos.size() ? photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        float dp = context.getResources().getDisplayMetrics().density;
        FrameLayout cell = new FrameLayout(context);
        if (position == photos.size()) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(32);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(0xFFDDDDDD);
            add.setOnClickListener(onAdd);
            cell.addView(add, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (100 * dp)));
            return cell;
        }
        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picture.setImageBitmap(thumbnail(photos.get(position), 200));
        cell.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (100 * dp)));
        if (selectable) {
            TextView remove = new TextView(context);
            remove.setText("×");
            remove.setTextColor(Color.WHITE);
            remove.setGravity(Gravity.CENTER);
            remove.setBackgroundColor(0xCCE53935);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photos.remove(position);
                    notifyDataSetChanged();
                }
            });
            cell.addView(remove, new FrameLayout.LayoutParams((int) (24 * dp), (int) (24 * dp), Gravity.TOP | Gravity.RIGHT));
        }
        return cell;
    }

    /** Decodes a file scaled down to about size pixels on its shorter side. */
    public static Bitmap thumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
