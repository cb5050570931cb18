/*
 * Lists attachments as rows with an icon and a name. kindOf maps a file name's suffix to one of
 * four kind codes, and getView picks the drawable for that code. kindOf is public and static, so
 * other classes can sort names into the same kinds. The list is kept by reference, not copied, so
 * changes to it appear after notifyDataSetChanged.
 */
package com.mirodor.classmate.yzyp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.model.Attachment;

import java.util.List;
import java.util.Locale;

/**
 * A question's attachments: an icon for the kind of file and its name.
 */
public class AttachmentAdapter extends BaseAdapter {

    public static final int IMAGE = 1;
    public static final int AUDIO = 2;
    public static final int VIDEO = 3;
    /**
     * OTHER is the fallback for any suffix that none of the three patterns matches.
     */
    public static final int OTHER = 0;

    private final Context context;
    private final List attachments;

    public AttachmentAdapter(Context context, List attachments) {
        this.context = context;
        this.attachments = attachments;
    }

    /** The kind of file by the name's suffix. */
    public static int kindOf(String name) {
        // lastIndexOf gives -1 when there is no dot, so +1 yields 0 and the whole name is taken as
        // the suffix. For example, "Photo.JPG" gives "jpg", which is IMAGE, and "readme" gives
        // "readme", which is OTHER. Locale.US keeps lowercasing the same on every device locale.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        // matches must match the whole suffix against one of the alternatives, so "jpgx" is OTHER.
        if (ext.matches("jpg|jpeg|png|gif|bmp|cmimg")) {
            return IMAGE;
        } else if (ext.matches("mp3|amr|wav|m4a|aac|ogg")) {
            return AUDIO;
        } else if (ext.matches("mp4|3gp|avi|mov|flv")) {
            return VIDEO;
        }
        return OTHER;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the attachment.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and both the icon and the name are set again below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_answer_attachment, parent, false);
        Attachment attachment = (Attachment) attachments.get(position);
        int kind = kindOf(attachment.getName());
        ((ImageView) row.findViewById(R.id.answer_attachment_icon)).setImageResource(
                kind == IMAGE ? R.drawable.task_attach_image : kind == AUDIO ? R.drawable.task_attach_audio
                        : kind == VIDEO ? R.drawable.task_attach_video : R.drawable.task_attach_other);
        ((TextView) row.findViewById(R.id.answer_attachment_name)).setText(attachment.getName());
        return row;
    }
}
